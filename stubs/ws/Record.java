/* Part of the web-service stand-in (see WsServer): Record.asmx, KBO league (FuturesRecord answers for the Futures league). */
package ws;

public class Record extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }
}
