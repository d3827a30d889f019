/*
 * Lists the video qualities a stream can request, each with an AVProfile and a frame size in
 * pixels. Each constant supplies its own values through the abstract methods. UNSPECIFIED returns
 * a null profile, meaning no profile is asked for, but it reports the 1280x720 size of HD. MOBILE
 * and THUMBNAIL share the 400x224 size and differ only in profile. Code that uses getProfile must
 * therefore handle null.
 */
package com.welrotia.android.stream.nexustalk;

import com.welrotia.oculus.commontalk.Commontalk;

/**
 * Available quality options for streaming video.
 */
public enum VideoQuality {

    /**
     * 1080p
     */
    FULL_HD {
        @Override
        public Commontalk.AVProfile getProfile() {
            return Commontalk.AVProfile.VIDEO_H264_2MBIT_L40;
        }
        @Override
        public int getWidth() {
            return 1920;
        }
        @Override
        public int getHeight() {
            return 1080;
        }
    },
    /**
     * 720p
     */
    HD {

        @Override
        public Commontalk.AVProfile getProfile() {
            return Commontalk.AVProfile.VIDEO_H264_530KBIT_L31;
        }
        @Override
        public int getWidth() {
            return 1280;
        }
        @Override
        public int getHeight() {
            return 720;
        }
    },
    /**
     * 480p
     */
    SD {
        @Override
        public Commontalk.AVProfile getProfile() {
            return Commontalk.AVProfile.VIDEO_H264_100KBIT_L30;
        }
        @Override
        public int getWidth() {
            return 640;
        }
        @Override
        public int getHeight() {
            return 480;
        }
    },
    /**
     * For mobile devices
     */
    MOBILE {
        @Override
        public Commontalk.AVProfile getProfile() {
            return Commontalk.AVProfile.VIDEO_H264_50KBIT_L12;
        }
        @Override
        public int getWidth() {
            return 400;
        }
        @Override
        public int getHeight() {
            return 224;
        }
    },
    /**
     * Mobile size, thumbnail profile
     */
    THUMBNAIL {
        @Override
        public Commontalk.AVProfile getProfile() {
            return Commontalk.AVProfile.VIDEO_H264_50KBIT_L12_THUMBNAIL;
        }
        @Override
        public int getWidth() {
            return 400;
        }
        @Override
        public int getHeight() {
            return 224;
        }
    },
    /**
     * No profile requested (assumes 720p)
     */
    UNSPECIFIED {
        @Override
        public Commontalk.AVProfile getProfile() {
            // Null, not a default profile, so callers must check before sending a request.
            return null;
        }
        @Override
        public int getWidth() {
            return 1280;
        }
        @Override
        public int getHeight() {
            return 720;
        }
    };

    /**
     * Only UNSPECIFIED returns null. Every other constant returns a distinct H.264 profile.
     */
    public abstract Commontalk.AVProfile getProfile();

    /**
     * The frame width and height in pixels for this quality. For example, FULL_HD gives 1920 by
     * 1080, which is 2,073,600 pixels per frame.
     */
    public abstract int getWidth();
    public abstract int getHeight();

}
