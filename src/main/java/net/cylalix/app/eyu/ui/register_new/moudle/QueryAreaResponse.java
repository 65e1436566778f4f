/*
 * Response model holding the result code and the flat list of AreaModel entries.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 全部行政区划（Reg.getAllArea）。
 */
public class QueryAreaResponse implements Serializable {

    public String result;
    public List<AreaModel> areaCodeVoList;
}
