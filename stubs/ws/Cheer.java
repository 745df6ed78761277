/* Part of the web-service stand-in (see WsServer): Cheer.asmx (cheer votes, cheer talk, blocked users). */
package ws;

public class Cheer extends Service {
}
