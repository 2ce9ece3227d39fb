// Stand-in for com.android.support:exifinterface (android.support.media.ExifInterface), which Picasso
// 2.71828 reads the orientation of a loaded file with; it hands on to the platform's ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
