/*
 * Stand-in for Play Core's com.google.android.play.core.assetpacks.AssetPackState (a snapshot of
 * one asset pack's status and download progress).
 */
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String name;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final int transferProgressPercentage;

    /**
     * Public here; in Play Core AssetPackState is abstract and apps get its instances from the
     * library.
     */
    public AssetPackState(String name, int status, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage) {
        this.name = name;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.transferProgressPercentage = transferProgressPercentage;
    }

    public String name() {
        return name;
    }

    /** One of {@link com.google.android.play.core.assetpacks.model.AssetPackStatus}. */
    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public int transferProgressPercentage() {
        return transferProgressPercentage;
    }

    @Override
    public String toString() {
        return "AssetPackState{name=" + name + ", status=" + status + ", bytesDownloaded=" + bytesDownloaded
                + ", totalBytesToDownload=" + totalBytesToDownload + ", transferProgressPercentage=" + transferProgressPercentage + "}";
    }
}
