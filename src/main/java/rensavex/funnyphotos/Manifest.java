/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant that other code can
 * reference.
 */
package rensavex.funnyphotos;

public final class Manifest  {
	public static final class permission {
        public static final String C2D_MESSAGE="rensavex.funnyphotos.permission.C2D_MESSAGE";
    }
}
