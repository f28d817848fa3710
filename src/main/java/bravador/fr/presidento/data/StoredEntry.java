package bravador.fr.presidento.data;

/**
 * An entry of a list kept in preferences as JSON (see PrefsUtils$1); no members are read yet.
 */
public final class StoredEntry {
}
