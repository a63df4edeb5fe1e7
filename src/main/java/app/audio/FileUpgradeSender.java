package app.audio;

import app.sections.SectionIndex;

/**
 * Sends the upgrade files to the earphone one after another, each in blocks: the send state keeps
 * the block size and the offset reached in the current file, and a file's validation moves on to
 * the next file.
 */
public final class FileUpgradeSender {
    /** The file being sent. */
    public SectionIndex currentFile;
    public final SendState sendState = new SendState();

    /** Where the sending of the current file stands. */
    public static final class SendState {
        public int currentBlockSize;
        public int fileSendOffset;

        /** Moves the offset past a sent block; the next block is no larger than what is left. */
        public void onBlockSent(int fileLength) {
            this.fileSendOffset += this.currentBlockSize;
            this.currentBlockSize = Math.min(this.currentBlockSize, Math.max(0, fileLength - this.fileSendOffset));
        }
    }

    /** Answers the earphone's validation of the file that was sent. */
    public final class ValidationCallback {
        public final FileUpgradeSender outer = FileUpgradeSender.this;

        /** After a valid file the next one starts from its first block. */
        public void onValidated(SectionIndex next, int blockSize) {
            outer.currentFile = next;
            outer.sendState.fileSendOffset = 0;
            outer.sendState.currentBlockSize = blockSize;
        }
    }
}
