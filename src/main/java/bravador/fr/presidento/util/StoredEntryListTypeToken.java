/*
 * Captures the generic type List of StoredEntry so Gson can deserialize such lists.
 */
package bravador.fr.presidento.util;

import com.google.gson.reflect.TypeToken;

import bravador.fr.presidento.data.StoredEntry;

import java.util.List;

public final class StoredEntryListTypeToken extends TypeToken<List<StoredEntry>> {

}
