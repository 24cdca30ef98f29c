package flutterbridge;

/**
 * Sharing and notices that the Flutter channels hand to the hosting screen.
 */
public interface FlutterChannelListener {

    void shareWebpageToRimet(String title, String content, String url);

    void showNotice(String title, String showContent, String copyContent);
}
