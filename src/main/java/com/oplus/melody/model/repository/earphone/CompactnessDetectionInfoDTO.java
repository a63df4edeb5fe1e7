/*
 * An immutable value pairing an earbud type with its seal status; equals and hashCode are both
 * built from those two ints only, so two reports with the same pair match as map keys or when
 * deduplicating.
 */
package com.oplus.melody.model.repository.earphone;

/** How well one earbud (deviceType) seals the ear, as the fit detection reports it. */
public class CompactnessDetectionInfoDTO {
    private final int deviceType;
    private final int compactStatus;

    public CompactnessDetectionInfoDTO(int deviceType, int compactStatus) {
        this.deviceType = deviceType;
        this.compactStatus = compactStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getCompactStatus() {
        return compactStatus;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof CompactnessDetectionInfoDTO)) {
            return false;
        }
        CompactnessDetectionInfoDTO other = (CompactnessDetectionInfoDTO) o;
        return deviceType == other.deviceType && compactStatus == other.compactStatus;
    }

    @Override
    public int hashCode() {
        // Example: deviceType 1 and compactStatus 2 give 1*31+2 = 33, while 2 and 1 give 63, so
        // swapped pairs don't collide.
        return deviceType * 31 + compactStatus;
    }

    @Override
    public String toString() {
        return "CompactnessDetectionInfoDTO{deviceType=" + deviceType + ", compactStatus=" + compactStatus + '}';
    }
}
