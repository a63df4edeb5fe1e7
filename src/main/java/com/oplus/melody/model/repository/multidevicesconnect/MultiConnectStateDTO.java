package com.oplus.melody.model.repository.multidevicesconnect;

import java.util.List;

/** The phones and other devices an earphone is linked with at once, as the earphone reports them. */
public class MultiConnectStateDTO {
    private String mAddress;
    private long mCreateTime;
    private List<Element> mElements;

    public MultiConnectStateDTO(String address, long createTime, List<Element> elements) {
        this.mAddress = address;
        this.mCreateTime = createTime;
        this.mElements = elements;
    }

    /** Address of the earphone. */
    public String getAddress() {
        return this.mAddress;
    }

    /** When the earphone reported this state, in milliseconds. */
    public long getCreateTime() {
        return this.mCreateTime;
    }

    public List<Element> getElements() {
        return this.mElements;
    }

    /** One linked device. */
    public static class Element implements Cloneable {
        private String mAddress;
        private String mDeviceName;
        private int mConnectionState;
        private boolean mCurrentDevice;
        private boolean mMainAudioDevice;
        private int mDeviceType;
        private boolean mAudioActive;

        public String getAddress() {
            return this.mAddress;
        }

        public String getDeviceName() {
            return this.mDeviceName;
        }

        public int getConnectionState() {
            return this.mConnectionState;
        }

        public void setConnectionState(int connectionState) {
            this.mConnectionState = connectionState;
        }

        /** Whether the device is this phone. */
        public boolean isCurrentDevice() {
            return this.mCurrentDevice;
        }

        /** Whether the device is the one that plays audio now. */
        public boolean isMainAudioDevice() {
            return this.mMainAudioDevice;
        }

        /** Kind of the device (phone, tablet, computer, ...), which picks its icon. */
        public int getDeviceType() {
            return this.mDeviceType;
        }

        /** Whether the device streams audio to the earphone right now. */
        public boolean isAudioActive() {
            return this.mAudioActive;
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
