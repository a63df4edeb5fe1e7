package proto;

import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.KeysetInfo;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.nio.charset.Charset;

/**
 * Builds a {@link KeysetInfo} message that describes the entries of a {@link Keyset} message.
 */
public final class ProtoConverter {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Looked up once at class load; the result is not kept.
        Charset.forName("UTF-8");
    }

    /**
     * Copies the top-level id and, for each entry, its name, status, prefix type and id into a new {@link KeysetInfo}.
     */
    public static KeysetInfo convert(Keyset summary) {
        KeysetInfo.Builder builder = KeysetInfo.newBuilder();

        int summaryId = summary.getPrimaryKeyId();
        builder.setPrimaryKeyId(summaryId);

        // Each summary entry yields one nested entry, appended in the same order. An empty summary
        // gives a message that holds only the top-level id.
        for( Keyset.Key entry : summary.getKeyList() ){

            KeysetInfo.KeyInfo.Builder entity = KeysetInfo.KeyInfo.newBuilder();
            String entryName = entry.getKeyData().getTypeUrl();
            entity.setTypeUrl(entryName);

            KeyStatusType status = entry.getStatus();
            entity.setStatus(status);

            OutputPrefixType completer = entry.getOutputPrefixType();
            entity.setOutputPrefixType(completer);

            int entryID = entry.getKeyId();
            entity.setKeyId(entryID);

            // The nested entry is built only after all four fields are set, and then appended to
            // the outer builder.
            KeysetInfo.KeyInfo dressEntry = entity.build();
            builder.addKeyInfo(dressEntry);

        }

        return builder.build();
    }

}
