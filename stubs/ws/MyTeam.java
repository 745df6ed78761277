/* Part of the web-service stand-in (see WsServer): MyTeam.asmx, KBO league (FuturesMyTeam answers for the Futures league). */
package ws;

public class MyTeam extends Service {

    /** The league this service answers for: "1" KBO. */
    protected String le() {
        return "1";
    }
}
