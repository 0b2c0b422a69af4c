package jn.app.multiapkmanager.Interface;

public interface OnCheckInterface {
    /**
     * Called on a check click, with the package id and position.
     */
    public void OnCheckClick(int pkgId, int pos);
}
