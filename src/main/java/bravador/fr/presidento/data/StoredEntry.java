package bravador.fr.presidento.data;

/**
 * An entry of a list kept in preferences as JSON (see StoredEntryListTypeToken); no members are read yet.
 */
public final class StoredEntry {
}
