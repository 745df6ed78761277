/* Part of the web-service stand-in (see WsServer): FuturesPreview.asmx, the Preview.asmx methods for the Futures league. */
package ws;

public class FuturesPreview extends Preview {

    @Override
    protected String le() {
        return "2";
    }
}
