/*
 * An immutable snapshot of the case and both buds, each held as a bit field. The query methods
 * test bits of the left and right statuses and combine them with and/or; the box status is only
 * stored and returned, and no method here reads its cover bit.
 */
package com.oplus.melody.model.repository.earphone;

/**
 * Where the buds are. Each bud status has bit 1 for "in the box" and bit 2 for "in the ear"; the box
 * status has bit 4 for "cover open".
 */
public class EarStatusDTO {
    private final int mBoxStatus;
    private final int mLeftStatus;
    private final int mRightStatus;

    public EarStatusDTO(int boxStatus, int leftStatus, int rightStatus) {
        this.mBoxStatus = boxStatus;
        this.mLeftStatus = leftStatus;
        this.mRightStatus = rightStatus;
    }

    public int getBoxStatus() {
        return this.mBoxStatus;
    }

    public int getLeftStatus() {
        return this.mLeftStatus;
    }

    public int getRightStatus() {
        return this.mRightStatus;
    }

    private static boolean inEar(int status) {
        // Example: status 3 has bits 1 and 2 set, so it counts as both in the box and in the ear;
        // 0 counts as neither.
        return (status & 2) == 2;
    }

    private static boolean inBox(int status) {
        return (status & 1) == 1;
    }

    public boolean bothInEar() {
        return inEar(this.mLeftStatus) && inEar(this.mRightStatus);
    }

    /**
     * Not the negation of bothInEar: with one bud in the ear and one out, both methods return
     * false.
     */
    public boolean bothNotInEar() {
        return !inEar(this.mLeftStatus) && !inEar(this.mRightStatus);
    }

    public boolean leastOneInEar() {
        return inEar(this.mLeftStatus) || inEar(this.mRightStatus);
    }

    public boolean bothInBox() {
        return inBox(this.mLeftStatus) && inBox(this.mRightStatus);
    }

    public boolean leastOneInBox() {
        return inBox(this.mLeftStatus) || inBox(this.mRightStatus);
    }

    @Override
    public String toString() {
        return "EarStatusDTO{box=" + this.mBoxStatus + ", left=" + this.mLeftStatus + ", right=" + this.mRightStatus + '}';
    }
}
