import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;

class MainTest extends Harness {
	@Test
	void listsEachPrinterOnceByNameAndIp() throws Exception {
		Main main = onEdt(Main::new);
		DefaultListModel<?> list = field(main, "listData");
		main.foundClient("CG one", "02:00:00:00:00:01", "127.0.0.2", "255.0.0.0", "127.0.0.1", false, false);
		main.foundClient("CT two", "02:00:00:00:00:02", "127.0.0.3", "255.0.0.0", "127.0.0.1", false, false);
		main.foundClient("CG one", "02:00:00:00:00:01", "127.0.0.4", "255.0.0.0", "127.0.0.1", true, false);
		// foundClient adds on the event thread, so this runs after all three.
		assertEquals("[CG one - 127.0.0.2, CT two - 127.0.0.3]", onEdt(list::toString));
	}
}
