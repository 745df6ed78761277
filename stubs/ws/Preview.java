/* Part of the web-service stand-in (see WsServer): Preview.asmx, KBO league (FuturesPreview answers for the Futures league). */
package ws;

public class Preview extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }
}
