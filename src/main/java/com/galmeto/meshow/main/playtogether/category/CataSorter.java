/*
 * Orders the category list for display. Each non-pinned category gets the weight stored by the
 * reporter, or zero when none is stored. The list is sorted by weight from high to low, and the
 * pinned category goes back in front. The first sort on an instance also saves the server-supplied
 * weights of the non-pinned categories through the reporter on a background thread. reportCata
 * passes a category id to the same reporter.
 */
package com.galmeto.meshow.main.playtogether.category;

import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.meshow.main.playtogether.report.CataReporter;
import com.galmeto.meshow.struct.PlayTogetherBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CataSorter {

    private PlayTogetherBean.CataListBean topCata;
    /**
     * Set only during the first call to initWeights, when any category is marked top.
     */
    private Boolean hasTop = false;
    private Map<String, Integer> weightMap;

    private final CataReporter reporter = new CataReporter();
    /**
     * Read once when the sorter is built; field initializers run in order, so reporter already
     * exists here.
     */
    private final Map<String, Integer> initialWeights = reporter.getWeights();

    private void initWeights(List<PlayTogetherBean.CataListBean> cataList) {
        // Runs once per instance; later calls with a new list leave weightMap and hasTop
        // unchanged.
        if (weightMap == null) {
            weightMap = new HashMap<String, Integer>(16);
            if (cataList != null && cataList.size() > 0) {
                for (PlayTogetherBean.CataListBean bean : cataList) {
                    if (bean.isIsTop()) { // 排除热门的固定在第一位
                        hasTop = true;
                    } else {
                        // Takes the incoming value before sortCataList overwrites it with the
                        // stored weight.
                        weightMap.put(String.valueOf(bean.getCataId()), bean.getInitialWeightValue());
                    }
                }
            }
            if (weightMap.size() > 0) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        reporter.saveWeights(weightMap);
                    }
                });
            }
        }
    }

    public PlayTogetherBean sortCataList(PlayTogetherBean bean) {
        List<PlayTogetherBean.CataListBean> retList = new ArrayList<>();
        List<PlayTogetherBean.CataListBean> cataBeans = bean.getCataList();
        initWeights(cataBeans);
        for (int i = 0; i < cataBeans.size(); i++) {
            PlayTogetherBean.CataListBean cataBean = cataBeans.get(i);
            // Stored weights are keyed by the category id as a string.
            Integer weight = initialWeights.get("" + cataBean.getCataId());
            cataBean.setInitialWeightValue(weight == null ? 0 : weight);
            if (cataBean.isIsTop()) {
                topCata = cataBean;
            } else {
                retList.add(cataBean);
            }
        }
        // Sorts by weight from high to low; Collections.sort is stable, so equal weights keep
        // server order. Stored weights A=5 and B=9 with none for C give B, A, C, with a pinned T
        // then put first.
        Collections.sort(retList, new Comparator<PlayTogetherBean.CataListBean>() {
            @Override
            public int compare(PlayTogetherBean.CataListBean o1, PlayTogetherBean.CataListBean o2) {
                return o2.getInitialWeightValue() - o1.getInitialWeightValue();
            }
        });
        // If more than one category is marked top, only the last one seen is put back.
        if (hasTop) {
            retList.add(0, topCata);
        }
        bean.setCataList(retList);
        return bean;
    }

    public void reportCata(int cataId) {
        if (reporter != null) {
            reporter.report(String.valueOf(cataId));
        }
    }

}
