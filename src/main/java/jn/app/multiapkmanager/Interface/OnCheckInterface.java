package jn.app.multiapkmanager.Interface;

public interface OnCheckInterface {
    /**
     * Called on a check click, with the number of ticked rows and the row count.
     */
    public void OnCheckClick(int selected_size, int total_size);
}
