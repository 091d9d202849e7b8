/*
 * Merges play-log ranges (begin and end schedule positions) into non-overlapping ranges and turns
 * their total length into a progress value. mergeAndDistinct removes duplicates, sorts the ranges,
 * then sweeps them, extending the current range while the next one starts at or before its end.
 * computerSchedule sums end minus begin over that result, which is why it expects merged input.
 * GetCurrentYear returns one calendar field of the current time, chosen by EnuDate.
 */
package net.weltato.work.service.util;

import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.work.form.microlecture.VideoLogParam;

/**
 * 计算无重复长度等
 */
public  class MicroLectureWorkUtil
{
    /**
     * 合并重复到时间段
     * @param logList
     */
    public  static List<VideoLogParam> mergeAndDistinct(List<VideoLogParam> logList)
    {
        // A null or empty input yields a new empty list.
        if (Util.isEmpty(logList)) {
            return new ArrayList<>();
        }
        //(1)先进行去重 再对 log 进行排序 起点更小者优先
        logList = logList.stream().distinct().sorted(Comparator.comparingInt(VideoLogParam::getBeginSchedule).
                        thenComparingInt(VideoLogParam::getEndSchedule)).collect(Collectors.toList());
        //最终结果
        List<VideoLogParam> target = new ArrayList<>();
        int size = logList.size();
        VideoLogParam prev = null;
        VideoLogParam next  = null;
        // prev is taken from index i (advancing i) only when it is null, and next is the element
        // at i without advancing. Touching ranges such as end 10 and begin 10 merge. A gap adds
        // prev to target and clears both, so the next pass starts from the old next. Extending
        // calls setEndSchedule on the element itself, so the caller's VideoLogParam objects are
        // modified.
        for (int i = 0; i <=size ; ) {

              prev =Util.isEmpty(prev)?logList.get(i++):prev;
              next = Util.isEmpty(next)?(i<size?logList.get(i):null):next;
              //最后一个没有下一个的数据 不用再看
              if(null == next){
                  target.add(prev);
                  break;
              }

              if(prev.getEndSchedule() <  next.getBeginSchedule()) {
                  // 终点小于起点1  没有重合 直接加入结果集
                  target.add(prev);
                  prev  = null;
                  next  = null;
                  continue;
              }

              if(prev.getEndSchedule() >= next.getBeginSchedule()){
                  //有重复 i 自增
                  i++;
                  int nextIdx = i;
                  //只有大于 才代表有延长作用
                  if(next.getEndSchedule() > prev.getEndSchedule())
                  prev.setEndSchedule(next.getEndSchedule());

                  next = nextIdx < size ?logList.get(nextIdx):null;
              }
        }
        return target;
    }


    /**
     * Sorting gives (1,10), (10,15), (10,20), (15,21), (50,60), (80,90), which merge to (1,21),
     * (50,60), (80,90). Their lengths 20 + 10 + 10 = 40 with resourceTime 100 print 0.04.
     */
    public static void main(String[] args) {
            List<VideoLogParam> logList = new ArrayList<>();
            logList.add(new VideoLogParam(1,10));
            logList.add(new VideoLogParam(10,20));
            logList.add(new VideoLogParam(10,15));
            logList.add(new VideoLogParam(15,21));
            logList.add(new VideoLogParam(50,60));
            logList.add(new VideoLogParam(80,90));

        List<VideoLogParam> target  = mergeAndDistinct(logList);
           for (VideoLogParam videoLogParam : target) {
               System.out.println(videoLogParam.getBeginSchedule()+"--------"+videoLogParam.getEndSchedule());

           }
        // 计算合并去重后的 播放
        System.out.println(computerSchedule(100 ,target));

    }

    /**
     * @discription 计算进度
     * @param resourceTime 资源长度
     * @param target 合并去重后的 播放时长列表
     */
    public static double computerSchedule(int resourceTime,List<VideoLogParam> target) {
        // 0代表无学习数据
        if(Util.isEmpty(target))
        {
            return  0.0;
        }

       // java 8 stream 求和
        int study_milliseconds =
            target.stream().mapToInt(p -> p.getEndSchedule() - p.getBeginSchedule()).sum();
        // Computes sum / 10.0 / resourceTime, for example 40 / 10.0 / 100 = 0.04. A resourceTime
        // of 0 gives infinity, which ends as 100 after the cap, or NaN when the sum is also 0,
        // which rounds to 0.0.
        double result  = (new Double(study_milliseconds/10.0 / resourceTime));
        // 保留两位小数
        result = Math.round(result*100.0) / 100.0;
        return result > 100?100:result;
    }

    /**
     * MONTH is zero-based, so January is 0. EnWDay leaves the result at 0. WEEK_OF_YEAR is counted
     * with Monday as the first day of the week.
     */
    public  static int GetCurrentYear(EnuDate EnType){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int Numb = 0;
        switch (EnType) {
            case EnYear:
                Numb = cal.get(Calendar.YEAR);
                break;
            case EnMonth:
                Numb = cal .get(Calendar.MONTH);
                break;
            case EnWeek:
                Numb = cal.get(Calendar.WEEK_OF_YEAR);
                break;
            case EnWDay:
                break;
            case Enday:
                Numb = cal.get(Calendar.DAY_OF_YEAR);
                break;
            case EndayofMonth:
                Numb = cal.get(Calendar.DAY_OF_MONTH);
                break;
            default:
                Numb = 0;

                break;
        }
        return Numb;

    }

    /**
     * Chooses which calendar field GetCurrentYear returns.
     */
    public enum EnuDate{
        EnYear, EnMonth, EnWeek,EnWDay, Enday,EndayofMonth,
    }

}
