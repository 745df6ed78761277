/* Part of the web-service stand-in (see WsServer): FuturesLive.asmx, the Live.asmx methods for the Futures league. */
package ws;

public class FuturesLive extends Live {

    @Override
    protected String le() {
        return "2";
    }
}
