/*
 * Part of the stand-in server (see StubServer): its routes for one area of the app.
 */
package stubserver;

public class SnsRoutes {

	public static void register(final StubServer server) {
	}
}
