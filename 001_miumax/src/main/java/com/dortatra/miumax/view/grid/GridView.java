/*
 * Draws the static background of the EQ curve display onto a Canvas: faint vertical lines at
 * frequency steps from 20 Hz to 20 kHz, faint horizontal lines every 6 dB from +30 to -30 dB, and
 * brighter labels in the left and bottom margins. All drawing happens once, in a task that
 * initialize queues with Platform.runLater, using the region's size at that moment. getFreqOrder
 * supplies both the frequency step size and the points where frequency labels appear.
 */
package com.dortatra.miumax.view.grid;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;
import com.dortatra.miumax.utils.FilterMathUtils;

import java.util.Objects;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * EQ滤波曲线的背景网格控件
 */
public class GridView extends Region implements JavaView<GridViewModel> {
    /**
     * 并非真正的ViewModel，因为该类为直接继承Region的自定义控件，只是为了使用注入框架才生成一个虚假的ViewModel方便能使用ViewLoader进行注入
     */
    @InjectViewModel
    private GridViewModel viewModel;

    /**
     * Created inside the deferred task and sized once from the region's width and height; nothing
     * in this class redraws it on a later resize.
     */
    private Canvas canvas;
    private GraphicsContext ctx;
    private Pane pane;

    /**
     * Queues the drawing with Platform.runLater, so getWidth and getHeight are read when the task
     * runs on the FX thread, after this method has returned.
     */
    public void initialize() {
        Platform.runLater(() -> {
            // Never added to the scene; it only measures label width and height so labels can be
            // centred or aligned.
            Text text = new Text();
            double width = getWidth();  // 画布宽度值
            double height = getHeight();  // 画布高度值
            // The 47 px left margin holds the dB labels and the 20 px bottom margin holds the
            // frequency labels, so the plotting area is width - 47 by height - 20.
            Insets margin = new Insets(0, 0, 20, 47);
            double fMin = 20;
            double fMax = 20000;
            double dbMin = -30;
            double dbMax = 30;

            // 绘制的网格和曲线不需要接受鼠标交互，所以需要将控件的MouseTransparent设置为true以让鼠标事件穿透到下层
            setMouseTransparent(true);
            canvas = new Canvas(width, height);
            ctx = canvas.getGraphicsContext2D();
            pane = new Pane(canvas);
            getChildren().setAll(pane);

            // requireNonNull throws NullPointerException if the font resource is not on the
            // classpath; the same font goes to the measuring Text and to the canvas so measured
            // sizes match the drawn text.
            Font font = Font.loadFont(Objects.requireNonNull(this.getClass().getResource("/fonts/Roboto-Thin.ttf")).toExternalForm(), 10);
            text.setFont(font);
            ctx.setFont(font);

            // 清空画布
            ctx.clearRect(0, 0, width, height);

            int order;
            double freq;

            freq = 20;  // 横向X轴从20Hz起步
            // order starts at getFreqOrder(20) = 2; the loop then steps 20, 30 … 90, 100, 200 …
            // 900, 1000 … 9000, 10000, 20000, and adding 10000 to 20000 gives 30000, which ends
            // it.
            order = getFreqOrder(freq);
            // 绘制竖向 frequency 线，即频率
            while (freq <= 20000) {
                double frequencyX = FilterMathUtils.transformFrequencyToX(width - margin.getLeft() - margin.getRight(), fMax, fMin, freq);
                ctx.setStroke(Paint.valueOf("#ffffff1f"));
                ctx.setLineWidth(1);
                // 绘制竖线
                ctx.strokeLine(frequencyX + margin.getLeft(), margin.getTop(), frequencyX + margin.getLeft(), height - margin.getBottom());

                // 每个对应的系数（即位数）都绘制一根刻度值，仅在位数变化时以及首尾频率处绘制刻度值
                if (order != getFreqOrder(freq) || freq == 20 || freq == 20000) {
                    // Labels appear at 20, at the first frequency of each new decade (100, 1000,
                    // 10000) and at 20000, five in all; updating order makes the next label wait
                    // for the next decade.
                    order = getFreqOrder(freq);
                    text.setText(String.valueOf((int) freq));
                    ctx.setStroke(Paint.valueOf("#ffffff5f"));
                    // The 20000 label ends at its line and the 20 label starts at its line so
                    // neither runs past the plot edge; the rest are centred on their line, and the
                    // y value centres text height in the 20 px bottom margin, raised by 2 px.
                    if (freq == 20000) {
                        ctx.strokeText(String.valueOf((int) freq), frequencyX - text.prefWidth(-1) + margin.getLeft(), height - (margin.getBottom() - text.prefHeight(-1)) / 2 - 2);
                    } else if (freq == 20) {
                        ctx.strokeText(String.valueOf((int) freq), frequencyX + margin.getLeft(), height - (margin.getBottom() - text.prefHeight(-1)) / 2 - 2);
                    } else {
                        ctx.strokeText(String.valueOf((int) freq), frequencyX - text.prefWidth(-1) / 2 + margin.getLeft(), height - (margin.getBottom() - text.prefHeight(-1)) / 2 - 2);
                    }
                }

                // 按当前频率所在的数量级增长：10~99按10递增，100~999按100递增，依此类推
                freq += Math.pow(10, (getFreqOrder(freq) - 1));
            }

            // 绘制横向 gain 线，即增益
            for (double db = dbMax; db >= dbMin; db -= 6) {
                // db runs 30, 24 … 0 … -24, -30, eleven lines; these are whole numbers, so the
                // double comparisons with dbMin and dbMax below are exact.
                double gainY = FilterMathUtils.transformGainToY(height - margin.getTop() - margin.getBottom(), dbMax, dbMin, db);
                ctx.setStroke(Paint.valueOf("#ffffff1f"));
                ctx.setLineWidth(1);
                // 绘制横线
                ctx.strokeLine(margin.getLeft(), gainY + margin.getTop(), width - margin.getRight(), gainY + margin.getTop());

                ctx.setStroke(Paint.valueOf("#ffffff5f"));

                // The top and bottom lines get no label; the rest read +24 … +6, 0dB, -6 … -24,
                // centred horizontally in the left margin.
                if (db != dbMin && db != dbMax) {    // 绘制左侧刻度值
                    String dbLabel = "";
                    if (db > 0) {
                        dbLabel += ("+" + (int) db);
                    } else if (db < 0) {
                        dbLabel += ((int) db);
                    } else {
                        dbLabel += "0dB";
                    }
                    text.setText(dbLabel);
                    ctx.strokeText(dbLabel, (margin.getLeft() - text.prefWidth(-1)) / 2, gainY + text.prefHeight(-1) / 2 - 3 + margin.getTop());
                }
            }
        });
    }

    /**
     * 用于计算需要使用的系数（即位数）
     *
     * @param num 需要计算的传入数字
     * @return 传入数字整数部分的位数（小于10时为1）
     */
    private int getFreqOrder(double num) {
        // Counts integer digits by dividing by growing powers of ten: 20 gives 2, 100 gives 3,
        // 20000 gives 5; values below 10, including zero and negatives, give 1.
        int order = 1;
        int mul = 10;
        while (num / mul >= 1) {
            order++;
            mul *= 10;
        }
        return order;
    }
}
