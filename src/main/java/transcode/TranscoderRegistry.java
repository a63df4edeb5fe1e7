/*
 * Keeps registered transcoder entries and answers which target classes a resource class can be
 * turned into within a requested type. The query is synchronized on the registry.
 */
package transcode;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranscoderRegistry {
    public final ArrayList transcoders = new ArrayList<>();

    /**
     * Pairs a source class and a target class with the transcoder that converts between them.
     */
    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> resourceClass;
        public final Class<R> transcodeClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
            this.resourceClass = resourceClass;
            this.transcodeClass = transcodeClass;
            this.transcoder = transcoder;
        }
    }

    public final synchronized ArrayList getTranscodeClasses(Class resourceClass, Class transcodeClass) {
        ArrayList entries;
        ArrayList result;
        result = new ArrayList<>();
        // When the resource already fits the requested type, only that type is returned and the
        // entries are skipped, e.g. Bitmap requested as Object gives [Object].
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            result.add(transcodeClass);
        } else {
            entries = this.transcoders;
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                TranscoderEntry transcoderEntry = (TranscoderEntry) it.next();
                // Otherwise an entry counts when its source accepts the resource class and its
                // target fits the requested type. Duplicates are skipped and registration order is
                // kept, e.g. Bitmap requested as byte[] with a (Bitmap, byte[]) entry gives
                // [byte[]].
                if (transcoderEntry.resourceClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(transcoderEntry.transcodeClass) && !result.contains(transcoderEntry.transcodeClass)) {
                    result.add(transcoderEntry.transcodeClass);
                }
            }
        }
        // The list is empty when nothing matches.
        return result;
    }
}
