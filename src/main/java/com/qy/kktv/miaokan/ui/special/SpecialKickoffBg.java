/*
 * Draws connector lines between views passed to it by key. buildLines records this view's position
 * in the window, then turns each pair of views into a start and end point in this view's own
 * coordinates. onDraw strokes each pair as an L-shaped path. The points are captured when
 * buildLines runs, so it must be called again after the views move.
 */
package com.qy.kktv.miaokan.ui.special;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

import app.base.core.util.DeviceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialKickoffBg extends View  {
    /**
     * 绘制线条
     */
    public List<Pair> pairs = new ArrayList<>();

    /**
     * Created at the first draw that has lines, then reused.
     */
    public Paint paint;

    //缓存参数
    public int[] windowOffset = new int[2];

    /**
     * 添加连线
     */
    public final void addLine(View first, View second, boolean selfMid){
        // With selfMid set, the line runs from first's bottom center to second's mid point;
        // otherwise it runs from first's mid point to second's bottom center.
        pairs.add(new Pair(
                selfMid? bottomCenterPoint(first): midCenterPoint(first),
                selfMid? midCenterPoint(second) : bottomCenterPoint(second)
        ));
    }

    /**
     * 添加连线
     */
    public final void addLinePoints(View first, View second, boolean selfMid, boolean secondLeft){
        // The start point follows selfMid as in addLine, and the end lands on second's left or
        // right edge at the same raised height.
        pairs.add(new Pair(
                selfMid? bottomCenterPoint(first): midCenterPoint(first),
                secondLeft? bottomLeftPoint(second) : bottomRightPoint(second)
        ));
    }

    /**
     * 绘制线条
     */
    public final void drawLines(Canvas canvas){
        // There is nothing to draw until buildLines has filled the pairs.
        if(pairs.isEmpty())return;
        if(paint==null){
            paint =  new Paint();
            paint.setAntiAlias(true);
            // The color is chosen from the style at the first draw and stays with the cached paint
            // after that.
            if(DeviceType.isSpecialStyle()){
                paint.setColor(0xFF334A41);
            }else{
                paint.setColor(0xFF3B548D);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(
                    ScaleSizeUtil.getInstance().scaleHeight(2));
        }

        for(Pair pair : pairs){
            Point p1 = (Point) pair.first;
            Point p2 = (Point) pair.second;

            // Each path goes straight up or down from p1 to p2's height, then across to p2. For
            // example, (100,300) to (250,200) goes via (100,200).
            Path path = new Path();
            path.moveTo(p1.x,p1.y);
            path.lineTo(p1.x, p2.y);
            path.lineTo(p2.x, p2.y);
            canvas.drawPath(path,paint);
        }
    }

    /**
     * 取对面底部中点
     */
    public final Point bottomCenterPoint(View view){
        if(view==null){
            // A null view gives (0,0), so a missing key still adds a line anchored at this view's
            // top-left.
            return new Point();
        }

        Point point = new Point();
        int[] location = new int[2];
        view.getLocationInWindow(location);

        //中点
        point.x = location[0] + view.getWidth()/2 - windowOffset[0];
        // The window position is the view's top-left, so adding the full height puts the point on
        // the bottom edge.
        point.y = location[1] + view.getHeight() - windowOffset[1];
        return point;
    }

    /**
     * 取左侧底部点
     */
    public final Point bottomLeftPoint(View view){
        if(view==null){
            return new Point();
        }
        Point point = new Point();
        int[] location = new int[2];
        view.getLocationInWindow(location);

        //左侧
        point.x = location[0] - windowOffset[0];
        //向上偏移点位
        int offsetH = view.getHeight() * 65 / 156;
        // The point is raised by 65/156 of the height above the bottom edge. For a 156 px view
        // that is 65 px, or 91 px below the top. Multiplying before dividing keeps integer
        // precision.
        point.y = location[1] + view.getHeight() - offsetH - windowOffset[1];
        return point;
    }

    /**
     * 取右侧底部点
     */
    public final Point bottomRightPoint(View view){
        if(view==null){
            return new Point();
        }
        Point point = new Point();
        int[] location = new int[2];
        view.getLocationInWindow(location);

        //右侧
        point.x = location[0] + view.getWidth() - windowOffset[0];
        //向上偏移点位
        int offsetH = view.getHeight() * 65 / 156;
        // Same raised height as bottomLeftPoint, but on the right edge, since the width is added
        // to x.
        point.y = location[1] + view.getHeight() - offsetH - windowOffset[1];
        return point;
    }

    /**
     * 取对面中部点
     */
    public final Point midCenterPoint(View view){
        if(view==null){
            return new Point();
        }

        Point point = new Point();
        int[] location = new int[2];
        view.getLocationInWindow(location);

        //中点
        point.x = location[0] + view.getWidth()/2 - windowOffset[0];
        //向上偏移点位
        int offsetH = view.getHeight() * 130 / 156;
        // Raised by 130/156 of the height, e.g. 130 px above the bottom of a 156 px view, which is
        // 26 px below the top.
        point.y = location[1] + view.getHeight() - offsetH - windowOffset[1];
        return point;
    }

    /**
     * 通过节目ID绑定连线
     */
    public void buildLines(Map<Integer, View> m){
        // Lines are built only when the map has exactly 15 entries, matching the keys 0–7,
        // 100–103, 200, 201 and 300. Any other size keeps the old lines.
        if(m!=null && m.size()==15){
            //计算自身在window 中的位置
            this.getLocationInWindow(windowOffset);
            //绘制绘线
            pairs.clear();

            // Keys 0–3 join to 100 and 101, which join to 200. Keys 4–7 join to 102 and 103, which
            // join to 201. Then 200 and 201 both join to 300. One side starts at bottom centers
            // (selfMid true) and the other at mid points.
            addLinePoints(m.get(0),m.get(100), true, true);
            addLinePoints(m.get(1),m.get(100), true, false);

            addLinePoints(m.get(2),m.get(101), true, true);
            addLinePoints(m.get(3),m.get(101), true, false);

            addLinePoints(m.get(100),m.get(200), true, true);
            addLinePoints(m.get(101),m.get(200), true, false);

            addLine(m.get(200), m.get(300), true);
            addLine(m.get(201), m.get(300), false);

            addLinePoints(m.get(102), m.get(201), false, true);
            addLinePoints(m.get(103), m.get(201), false, false);

            addLinePoints(m.get(4),m.get(102), false, true);
            addLinePoints(m.get(5),m.get(102), false, false);

            addLinePoints(m.get(6),m.get(103), false, true);
            addLinePoints(m.get(7),m.get(103), false, false);

            // Requests a redraw so that onDraw paints the new lines.
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines are drawn over whatever the superclass draws.
        drawLines(canvas);
    }

    public SpecialKickoffBg(Context context) {
        this(context, null);
    }

    public SpecialKickoffBg(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpecialKickoffBg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



}
