/*
 * Counts wrong-book entries per student for today, this week and in total. The constructor only
 * stores the form, the parameter map and the service. invoke puts the current weekday into the
 * form and runs the same grouped count three times, with order keys todayNum, weekNum and allNum.
 * Each result list is indexed by its countName parsed as a long. The getters return null until
 * invoke has run, and the form is left holding dayNum and the "allNum" order key.
 */
package net.weltato.work.service;

import com.we.core.db.util.BeanTransferUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.springframework.stereotype.Service;

/**
 * 错题本数量 获取当天、一周内、总错题数量
 */
public class DayWeekAllCount {

    private IWrongBookBaseService wrongBookBaseService;

    private WrongBizListForm form;

    private Map<String, Object> paramMap;

    private Map<Long, Map<String, Object>> todayNumListMap;

    private Map<Long, Map<String, Object>> weekNumListMap;

    private Map<Long, Map<String, Object>> allNumListMap;

    public DayWeekAllCount(WrongBizListForm form, Map<String, Object> paramMap
            , IWrongBookBaseService wrongBookBaseService){
        this.form = form;
        this.paramMap = paramMap;
        this.wrongBookBaseService = wrongBookBaseService;
    }

    public Map<Long, Map<String, Object>> getTodayNumListMap() {
        return todayNumListMap;
    }

    public Map<Long, Map<String, Object>> getWeekNumListMap() {
        return weekNumListMap;
    }

    public Map<Long, Map<String, Object>> getAllNumListMap() {
        return allNumListMap;
    }

    public DayWeekAllCount invoke(){
        // dayNum gives the weekday with Monday as 1, so the service can work out the span of the
        // current week.
        form.setDayNum(dayNum());
        form.setOrderBy("todayNum");
        // The form is copied again for each query, so each copy carries the order key just set.
        // Results are grouped by the creater_id column.
        List<Map<String, Object>> todayNumList = wrongBookBaseService.countByKeysStudent(paramMap,"creater_id", (WrongBookListForm)BeanTransferUtil.toObject(form, WrongBookListForm.class));
        // Collectors.toMap throws on a duplicate countName. A countName that is not numeric fails
        // Long.parseLong.
        todayNumListMap = todayNumList.stream().collect(Collectors.toMap(
                p-> Long.parseLong(p.get("countName").toString())
                , p -> p));

        form.setOrderBy("weekNum");
        List<Map<String, Object>> weekNumList = wrongBookBaseService.countByKeysStudent(paramMap, "creater_id", (WrongBookListForm)BeanTransferUtil.toObject(form, WrongBookListForm.class));
        weekNumListMap =  weekNumList.stream().collect(Collectors.toMap(
                p-> Long.parseLong(p.get("countName").toString())
                , p -> p));

        form.setOrderBy("allNum");
        List<Map<String, Object>> allNumList = wrongBookBaseService.countByKeysStudent(paramMap, "creater_id", (WrongBookListForm)BeanTransferUtil.toObject(form, WrongBookListForm.class));
        allNumListMap =  allNumList.stream().collect(Collectors.toMap(
                p-> Long.parseLong(p.get("countName").toString())
                , p -> p));
        return this;
    }

    /**
     * Calendar counts Sunday as 1 and Saturday as 7. Subtracting 1 makes Monday 1 and Saturday 6,
     * and turns Sunday's 0 into 7. A Wednesday (4) gives 3. The current date is read in the
     * default time zone.
     */
    private int dayNum() {
        //判断当前时间是星期几 ，若 周日 则返回7
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int week = cal.get(Calendar.DAY_OF_WEEK)-1;
        if (week==0){
            return 7;
        }else{
            return week;
        }
    }
}
