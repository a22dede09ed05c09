/*
 * Loops an animation on one image view: each time the animation ends it is started again on the
 * same view while the given Devices object's isAnimationSearch field is true.
 */
package com.calmemex.advers;

import android.view.animation.Animation;
import android.widget.ImageView;

class DevicesAnimationListener implements Animation.AnimationListener {
      final Devices devices;
      final ImageView imageButton;

        DevicesAnimationListener(Devices devices, ImageView imageButton) {
            this.devices = devices;
            this.imageButton = imageButton;
        }

        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
                // The flag is checked only when a run ends, so clearing it stops the loop after
                // the current run.
                if (devices.isAnimationSearch)
                    imageButton.startAnimation(animation);

        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    }
