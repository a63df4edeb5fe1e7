/*
 * Serves MediaDataSource reads from source and remembers the offset after each read, so sequential
 * reads skip the call to source.b.
 */
package media.stream;

import Y.a_2;

import android.media.MediaDataSource;

import java.io.IOException;

public final class MediaFileDataSource extends MediaDataSource {
   public final a_2.f_2 source;
   /**
    * Offset where the next sequential read starts, or -1 after a failed read, which forces the
    * next read through source.b.
    */
   public long position;

   public MediaFileDataSource(a_2.f_2 fileManager) {
      this.source = fileManager;
   }

   @Override
   public long getSize() throws IOException {
      // -1 tells MediaDataSource that the size is unknown.
      return -1L;
   }

   @Override
   public int readAt(long offset, byte[] buffer, int start, int length) throws IOException {
      if(length == 0) {
         return 0;
      } else if(offset < 0L) {
         return -1;
      } else {
         try {
            if(this.position != offset) {
               // a target past the end of the remaining data cannot be read
               if(this.position >= 0L && offset >= this.position + (long)this.source.a.available()) {
                  return -1;
               }

               this.source.b(offset);
               this.position = offset;
            }

            int needRead = length;
            if(length > this.source.a.available()) {
               needRead = this.source.a.available();
            }

            int read = this.source.read(buffer, start, needRead);
            if(read >= 0) {
               this.position += (long)read;
               return read;
            }
         } catch (IOException e) {
            // handled below by invalidating the position
         }

         // Reached on a negative read result or an IOException.
         this.position = -1L;
         return -1;
      }
   }

   @Override
   public void close() throws IOException {
   }
}
