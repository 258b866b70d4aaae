/**
 * Implemented by the dialogs that hold a FontDownloaderList, which reports its selection changes
 * and double-clicks through these calls.
 */
public interface ListCallbackInt {
    /**
     * Called with the number of selected list entries after each change.
     */
    public void SetSelectedCount(int numElements);

    public void MouseDoubleClicked();
}
