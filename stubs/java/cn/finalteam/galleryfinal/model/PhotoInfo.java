// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry here serves.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private String photoPath;

    /**
     * Always null here, since nothing sets photoPath; the library's returns the chosen path.
     */
    public String getPhotoPath() {
        return photoPath;
    }
}
