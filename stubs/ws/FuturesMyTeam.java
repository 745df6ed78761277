/* Part of the web-service stand-in (see WsServer): FuturesMyTeam.asmx, the MyTeam.asmx methods for the Futures league. */
package ws;

public class FuturesMyTeam extends MyTeam {

    @Override
    protected String le() {
        return "2";
    }
}
