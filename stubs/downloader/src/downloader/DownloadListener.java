// Stand-in for the file downloader library's DownloadListener (package downloader, not served by
// the registry), written for this project from its callers.
package downloader;

public interface DownloadListener {
    void onSuccess(String url, String fileName);

    void onFailure(Exception e);

    void onProgressUpdate(int percent, int etaInSeconds);
}
