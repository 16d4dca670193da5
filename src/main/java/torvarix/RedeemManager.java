/*
 * Holds a set of positive SKU ids read from the classpath resource /assets/redeeminfo.txt; each id
 * is a map key with the value 0. Init clears the map and reloads it, and any failure leaves it
 * empty and returns false. IsExistSKU checks one id, and GetSKUs returns the ids in HashMap
 * iteration order, not file order.
 */
package torvarix;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedeemManager {
    //region 单例
    private static RedeemManager _Ins = null;
    private static final String ENCODING = "UTF-8";

    public static RedeemManager GetInstance() {
        if (_Ins != null)
            return _Ins;
        _Ins = new RedeemManager();
        return _Ins;
    }
    //endregion

    //region 私有变量（运行时）
    private Map<Integer, Integer> m_MapRedeemInfo = new HashMap<Integer, Integer>();
    //endregion

    //region 公有函数
    public boolean Init() {
        m_MapRedeemInfo.clear();
        // The read may have inserted ids before it failed, so the map is cleared again to keep the
        // load all-or-nothing.
        if (!ReadRedeemInfo()) {
            m_MapRedeemInfo.clear();
            return false;
        }
        return true;
    }

    public void UnInit() {
        m_MapRedeemInfo.clear();
    }

    public boolean IsExistSKU(String sku) {
        if (sku == null || sku.trim().length() <= 0)
            return false;
        try {
            // Surrounding whitespace is trimmed, and "0042" parses to 42; "abc", "-3" and "0" all
            // return false.
            int id = Integer.parseInt(sku.trim());
            if (id <= 0)
                return false;
            if (!m_MapRedeemInfo.containsKey(id))
                return false;
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public List<Integer> GetSKUs() {
        List<Integer> list = new ArrayList<>();
        Set<Map.Entry<Integer, Integer>> entry = m_MapRedeemInfo.entrySet();
        for (Map.Entry<Integer, Integer> e : entry) {
            list.add(e.getKey());
        }
        return list;
    }
    //endregion

    //region 私有函数
    public boolean ReadRedeemInfo() {
        try {
            InputStream inputStream = this.getClass().getResourceAsStream("/assets/redeeminfo.txt");
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, ENCODING));

            String text = null;
            // The first line is always skipped, whatever it contains; a file holding only that
            // line loads successfully with no ids.
            boolean bFirst = false;
            while ((text = bf.readLine()) != null) {
                if (!bFirst) {
                    //第一行不解析
                    bFirst = true;
                    continue;
                }
                //每一行就是一个数字
                if (text != null && text.trim().length() > 0) {
                    int id = Integer.parseInt(text.trim());
                    if (id <= 0)
                        return false;
                    m_MapRedeemInfo.put(id, 0);
                }else
                    return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    //endregion
}
