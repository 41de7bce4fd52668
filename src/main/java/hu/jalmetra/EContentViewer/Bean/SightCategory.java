/*
 * A sight category: the common item fields plus two string ids, fileId and gpsId, each with its
 * own setter.
 */
package hu.jalmetra.EContentViewer.Bean;

public class SightCategory extends BaseItem {

    private String fileId;
    private String gpsId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getGpsId() {
        return gpsId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }
}
