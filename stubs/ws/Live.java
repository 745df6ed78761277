/* Part of the web-service stand-in (see WsServer): Live.asmx, KBO league (FuturesLive answers for the Futures league). */
package ws;

public class Live extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }
}
