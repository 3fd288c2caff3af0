// Small working replacement for the image cropper library (com.theartofdev.edmodo.cropper): only
// the guidelines option that this app names.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines { ON }
}
