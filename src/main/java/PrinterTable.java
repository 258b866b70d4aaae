/*
 * A JTable that carries a busy flag; the synchronized getter and setter let a worker thread set
 * the flag and the event thread read its current value.
 */
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table that can be marked busy while a printer operation runs; its header listeners ignore
 * clicks meanwhile.
 */
@SuppressWarnings("serial")
public class PrinterTable extends JTable {
    boolean busy = false;

    public PrinterTable(TableModel model) {
	super(model);
    }

    public synchronized boolean isBusy() {
	return busy;
    }

    public synchronized void setBusy(boolean busy) {
	this.busy = busy;
    }
}
