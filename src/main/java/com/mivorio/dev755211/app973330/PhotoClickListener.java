/*
 * Callback that receives the position of the photo a user tapped.
 */
package com.mivorio.dev755211.app973330;

public interface PhotoClickListener {
    void openPhotoContent(int position);
}
