package proto;

import com.google.crypto.tink.shaded.protobuf.w_2;

import e4.C_2;
import e4.D_2;
import e4.I_2;
import e4.z_2;

import java.nio.charset.Charset;

/**
 * Builds a {@link D_2} message that describes the entries of a {@link C_2} message.
 */
public final class ProtoConverter {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Looked up once at class load; the result is not kept.
        Charset.forName("UTF-8");
    }

    /**
     * Copies the top-level id and, for each entry, its name, status, prefix type and id into a new {@link D_2}.
     */
    public static D_2 convert(C_2 summary) {
        w_2.a_2 builder = D_2.w();

        int summaryId = summary.y();
        builder.m();
        D_2.t( (D_2)builder.b, summaryId );

        // Each summary entry yields one nested entry, appended in the same order. An empty summary
        // gives a message that holds only the top-level id.
        for( C_2.b_2 entry : summary.x() ){

            w_2.a_2 entity = D_2.b_2.y();
            String entryName = entry.x().y();
            entity.m();
            D_2.b_2.t( (D_2.b_2)entity.b, entryName);

            z_2 status = entry.A();
            entity.m();
            D_2.b_2.v( (D_2.b_2)entity.b, status );

            I_2 completer = entry.z();
            entity.m();
            D_2.b_2.u( (D_2.b_2)entity.b, completer );

            int entryID = entry.y();
            entity.m();
            D_2.b_2.w( (D_2.b_2)entity.b, entryID );

            // The nested entry is built only after all four fields are set, and then appended to
            // the outer builder.
            D_2.b_2 dressEntry = (D_2.b_2)entity.k();
            builder.m();
            D_2.u( (D_2)builder.b, dressEntry );

        }

        return (D_2)builder.k();
    }

}
