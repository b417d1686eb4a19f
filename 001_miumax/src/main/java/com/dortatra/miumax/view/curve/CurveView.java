/*
 * Draws the combined filter response of 16 channels, each built from 31 peaking bands plus one
 * high-pass and one low-pass filter, as one curve polygon per channel, with a shaded passband for
 * the channel on display, over a grid and under the filter point views. For every channel it keeps
 * one gain array per pixel column for each filter, plus their running total. These arrays are
 * built once the host has been laid out. View model events then swap in one recomputed filter
 * array by subtracting the old one from the total and adding the new one, and repaint only that
 * channel. A side column of channel checkboxes and a show-all box stays tied to the view model's
 * display flags.
 */
package com.dortatra.miumax.view.curve;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.utils.filter.BesselFilter;
import com.dortatra.miumax.utils.filter.ButterworthFilter;
import com.dortatra.miumax.utils.filter.Filter;
import com.dortatra.miumax.utils.filter.LinkwitzRileyFilter;
import com.dortatra.miumax.view.grid.GridView;
import com.dortatra.miumax.view.point.HighPassPointView;
import com.dortatra.miumax.view.point.LowPassPointView;
import com.dortatra.miumax.view.point.PeakingPointView;
import com.dortatra.miumax.view.point.PeakingPointViewModel;

import java.math.BigDecimal;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;

import static com.dortatra.miumax.utils.ColorUtils.colors;
import static com.dortatra.miumax.utils.FilterMathUtils.transformFrequencyToGain;
import static com.dortatra.miumax.utils.FilterMathUtils.transformFrequencyToX;
import static com.dortatra.miumax.utils.FilterMathUtils.transformGainToY;
import static com.dortatra.miumax.utils.FilterMathUtils.transformXToFrequency;

/**
 * The view model and context must be injected before initialize runs, because initialize binds to
 * the view model and hands the context to every point view it loads.
 */
public class CurveView implements FxmlView<CurveViewModel> {
    /**
     * One curve polygon per channel 0–15, created lazily by repaintCurvePolygon during the first
     * build.
     */
    private final Polygon[] curvePolygons = new Polygon[16];
    /**
     * One passband shading per channel, spanning the high-pass to low-pass cutoffs; only the
     * display channel's band is visible.
     */
    private final Polygon[] rangePolygons = new Polygon[16];
    /**
     * Only 31 point views exist, one per peaking band index, shared by all channels rather than
     * one set per channel.
     */
    private final ViewTuple<PeakingPointView, PeakingPointViewModel>[] peakingPointViews = new ViewTuple[31];

    /**
     * Per channel, the summed gain at each pixel column, kept equal to the sum of its 31 peaking
     * arrays plus its high-pass and low-pass arrays.
     */
    private final Double[][] frequencyResponseGains = new Double[16][];
    /**
     * Per channel and peaking band, that band's gain at each pixel column; every array in a
     * channel has the same length as the channel total.
     */
    private final Double[][][] peakingFilterGains = new Double[16][31][];
    /**
     * The high-pass and low-pass parts below hold all zeros while that filter's order is OFF.
     */
    private final Double[][] highPassFilterGains = new Double[16][];
    private final Double[][] lowPassFilterGains = new Double[16][];

    @InjectViewModel
    private CurveViewModel viewModel;
    @InjectContext
    private Context context;

    @FXML
    private StackPane gridHost;
    @FXML
    private Pane curveHost;
    @FXML
    private Pane pointHost;
    @FXML
    private VBox curveDisplayHost;
    @FXML
    private Label bypassNoticeLabel;

    public void initialize() {
        // The point views take no input while the view model reports off.
        pointHost.disableProperty().bind(viewModel.offProperty());

        gridHost.getChildren().add(FluentViewLoader.javaView(GridView.class).load().getView());
        // curveDisplayHost children end up ordered as the show-all box at index 0, the separator
        // at 1, then the channel checkboxes at 2–17.
        curveDisplayHost.getChildren().add(createAllCheckBox());

        Separator separator = new Separator();
        separator.setPadding(new Insets(0, 0, 5, 0));
        curveDisplayHost.getChildren().add(separator);

        for (int channel = 0; channel < 16; channel++) {
            curveDisplayHost.getChildren().add(createCheckBox(channel));
        }

        for (int i = 0; i < 31; i++) {
            // Each point view gets this view's context, and its view model gets the loop index
            // 0–30 as id, the same range as the peaking band index used in the gain arrays.
            peakingPointViews[i] = FluentViewLoader.javaView(PeakingPointView.class).context(context).load();
            peakingPointViews[i].getViewModel().setId(i);

            pointHost.getChildren().add(peakingPointViews[i].getView());
        }

        ViewTuple<?, ?> highPassPoint = FluentViewLoader.javaView(HighPassPointView.class).context(context).load();
        pointHost.getChildren().add(highPassPoint.getView());
        ViewTuple<?, ?> lowPassPoint = FluentViewLoader.javaView(LowPassPointView.class).context(context).load();
        pointHost.getChildren().add(lowPassPoint.getView());

        // Deferred so the host size is read after initialize returns. Each gain array is as long
        // as the width in whole pixels (a 900.6-pixel host gives 900 columns), and later
        // recomputations reuse that length rather than a new width.
        Platform.runLater(() -> {
            double maxWidth = curveHost.getWidth();
            double height = curveHost.getHeight();

            for (int i = 0; i < 16; i++) {
                frequencyResponseGains[i] = new Double[(int) maxWidth];
                Arrays.fill(frequencyResponseGains[i], 0D);

                peakingFilterGains[i] = new Double[31][];
                for (int j = 0; j < 31; j++) {
                    // Each part is summed into the total as it is built, so the total starts out
                    // as the sum that the handlers keep up.
                    peakingFilterGains[i][j] = computePeakingFilterGain((int) maxWidth, i, j);
                    add(frequencyResponseGains[i], peakingFilterGains[i][j]);
                }

                highPassFilterGains[i] = computeHighPassFilterGain((int) maxWidth, i);
                add(frequencyResponseGains[i], highPassFilterGains[i]);

                lowPassFilterGains[i] = computeLowPassFilterGain((int) maxWidth, i);
                add(frequencyResponseGains[i], lowPassFilterGains[i]);

                // Both calls create the channel's polygons on this first pass, before they are
                // added to curveHost below.
                repaintRangePolygon(i);
                repaintCurvePolygon(i);
            }

            // The clip insets 4 pixels on every side, which hides the anchor points that
            // repaintCurvePolygon places on the host's edges, so only the curve's stroke shows.
            curveHost.setClip(new Rectangle(4, 4, maxWidth - 8, height - 8));
            curveHost.getChildren().addAll(curvePolygons);
            // Moving the display channel's curve to the end draws it above the other curves; the
            // range bands are added after it, so they sit on top.
            curveHost.getChildren().remove(curvePolygons[viewModel.getDisplayChannelIndex()]);
            curveHost.getChildren().add(curvePolygons[viewModel.getDisplayChannelIndex()]);
            curveHost.getChildren().addAll(rangePolygons);

            bypassNoticeLabel.setVisible(viewModel.isBypassed(viewModel.getDisplayChannelIndex()));
        });

        // The handlers that read the gain arrays queue their work with runLater, and JavaFX runs
        // runnables in posting order, so that work lands after the build above.
        viewModel.subscribe(CurveViewModel.SELECT_CHANNEL_CHANGED, this::onSelectChannelChanged);
        viewModel.subscribe(CurveViewModel.SELECTED_CHANNEL_BYPASSED_CHANGED, this::onSelectedChannelBypassedChanged);
        viewModel.subscribe(CurveViewModel.PEAKING_FILTER_CHANGED, this::onPeakingFilterChanged);
        viewModel.subscribe(CurveViewModel.HIGH_PASS_FILTER_CHANGED, this::onHighPassFilterChanged);
        viewModel.subscribe(CurveViewModel.LOW_PASS_FILTER_CHANGED, this::onLowPassFilterChanged);
    }

    /**
     * args[0] is the newly selected channel; it gets stroke width 2 and the only visible range
     * band, the same values the repaint methods give the display channel. This handler runs at
     * once and touches every polygon, so it needs the initial build to have run.
     */
    private void onSelectChannelChanged(String topic, Object[] args) {
        int selectedChannel = (int) args[0];
        for (int i = 0; i < 16; i++) {
            curvePolygons[i].setStrokeWidth(i == selectedChannel ? 2 : 1);
            rangePolygons[i].setVisible(i == selectedChannel);
        }
        // The bands are taken off and re-added after the display curve moves to the end, so they
        // stay above all the curves.
        curveHost.getChildren().removeAll(rangePolygons);
        curveHost.getChildren().remove(curvePolygons[viewModel.getDisplayChannelIndex()]);
        curveHost.getChildren().add(curveHost.getChildren().size(), curvePolygons[viewModel.getDisplayChannelIndex()]);
        curveHost.getChildren().addAll(rangePolygons);

        bypassNoticeLabel.setVisible(viewModel.isBypassed((int) args[0]));
    }

    /**
     * args[0] is the channel and args[1] its new bypass flag. Only the peaking arrays are
     * recomputed, and computePeakingFilterGain returns zeros for a bypassed channel. Bypass
     * therefore drops the 31 bands from the curve while the high-pass and low-pass parts stay in
     * it.
     */
    private void onSelectedChannelBypassedChanged(String topic, Object[] args) {
        int channelIndex = (int) args[0];
        boolean newBypassed = (boolean) args[1];
        Platform.runLater(() -> {
            // The notice follows only the channel on display; other channels just get their curve
            // redrawn.
            if (channelIndex == viewModel.getDisplayChannelIndex()) {
                bypassNoticeLabel.setVisible(newBypassed);
            }
            for (int i = 0; i < 31; i++) {
                subtract(frequencyResponseGains[channelIndex], peakingFilterGains[channelIndex][i]);
                peakingFilterGains[channelIndex][i] = computePeakingFilterGain(peakingFilterGains[channelIndex][i].length, channelIndex, i);
                add(frequencyResponseGains[channelIndex], peakingFilterGains[channelIndex][i]);
                repaintCurvePolygon(channelIndex);
            }
        });
    }

    private void onCurveVisibleChanged(String topic, Object[] args) {
        int changedChannel = (int) args[0];
        ((CheckBox) curveDisplayHost.getChildren().get(changedChannel)).setSelected((boolean) args[1]);

        curvePolygons[changedChannel].setVisible((boolean) args[1]);
    }

    /**
     * args[0] picks the channel and args[1] the band 0–30. For example, a column total of 3.0
     * where this band gives 2.0 falls to 1.0 after subtract, and a recomputed 1.5 brings it to
     * 2.5.
     */
    private void onPeakingFilterChanged(String topic, Object[] args) {
        int channelIndex = (int) args[0];
        int filterIndex = (int) args[1];
        Platform.runLater(() -> {
            subtract(frequencyResponseGains[channelIndex], peakingFilterGains[channelIndex][filterIndex]);
            peakingFilterGains[channelIndex][filterIndex] = computePeakingFilterGain(peakingFilterGains[channelIndex][filterIndex].length, channelIndex, filterIndex);
            add(frequencyResponseGains[channelIndex], peakingFilterGains[channelIndex][filterIndex]);
            repaintCurvePolygon(channelIndex);
        });
    }

    /**
     * The range band is repainted as well, because its left edge follows the high-pass cutoff and
     * its on/off state.
     */
    private void onHighPassFilterChanged(String topic, Object[] args) {
        int channelIndex = (int) args[0];

        Platform.runLater(() -> {
            subtract(frequencyResponseGains[channelIndex], highPassFilterGains[channelIndex]);
            highPassFilterGains[channelIndex] = computeHighPassFilterGain(highPassFilterGains[channelIndex].length, channelIndex);
            add(frequencyResponseGains[channelIndex], highPassFilterGains[channelIndex]);

            repaintRangePolygon(channelIndex);
            repaintCurvePolygon(channelIndex);
        });
    }

    /**
     * Low-pass counterpart; here the band's right edge follows the low-pass cutoff.
     */
    private void onLowPassFilterChanged(String topic, Object[] args) {
        int channelIndex = (int) args[0];

        Platform.runLater(() -> {
            subtract(frequencyResponseGains[channelIndex], lowPassFilterGains[channelIndex]);
            lowPassFilterGains[channelIndex] = computeLowPassFilterGain(lowPassFilterGains[channelIndex].length, channelIndex);
            add(frequencyResponseGains[channelIndex], lowPassFilterGains[channelIndex]);

            repaintRangePolygon(channelIndex);
            repaintCurvePolygon(channelIndex);
        });
    }

    /**
     * Adds in place, element by element, over target's length, so value must be at least as long;
     * this holds because all arrays in a channel share one length.
     */
    private void add(Double[] target, Double[] value) {
        for (int i = 0; i < target.length; i++) {
            target[i] += value[i];
        }
    }

    /**
     * Inverse of add: subtract followed by add with the same array leaves target as it was, apart
     * from floating-point rounding.
     */
    private void subtract(Double[] target, Double[] value) {
        for (int i = 0; i < target.length; i++) {
            target[i] -= value[i];
        }
    }

    /**
     * Maps pixel column i to a frequency on the 20 Hz to 20 kHz axis spread over the host width
     * minus 10 pixels, shifted by the 5-pixel margin as for the peaking filters.
     */
    private Double[] xToFrequency(int maxX) {
        Double[] result = new Double[maxX];
        for (int i = 0; i < maxX; i++) {
            // Uses the live host width, as computePeakingFilterGain and repaintRangePolygon do, so
            // all three put a given frequency in the same column.
            result[i] = transformXToFrequency(curveHost.getWidth() - 10, 20000, 20, i - 5);
        }
        return result;
    }

    private StackPane createAllCheckBox() {
        StackPane pane = new StackPane();
        pane.setStyle("-display-color: #ffffff");
        pane.setPrefWidth(35);

        CheckBox checkBox = new CheckBox();
        checkBox.setStyle("-display-color: #ffffff");
        checkBox.getStyleClass().addAll("h3", "clean-control", "input-check-box", "display-check-box");
        pane.getChildren().add(checkBox);

        // Clicking asks the view model to set every channel's display flag; the box's checked
        // state is then driven by changes to isNoDisplayProperty.
        checkBox.setOnAction(e -> viewModel.setAllDisplay());
        viewModel.isNoDisplayProperty().addListener((ov, oldValue, newValue) -> checkBox.setSelected(newValue));

        return pane;
    }

    private CheckBox createCheckBox(int channelIndex) {
        // The label is the 1-based channel number, so channel index 0 shows 1.
        CheckBox checkBox = new CheckBox(String.valueOf(channelIndex + 1));
        checkBox.setPrefWidth(50);
        checkBox.setStyle("-display-color: " + colors[channelIndex]);
        checkBox.getStyleClass().addAll("h3", "clean-control", "input-check-box", "display-check-box");

        // Two-way binding: ticking the box sets the channel's display flag, and a flag change from
        // elsewhere ticks the box. The curve polygon's visibility is bound to the same property.
        checkBox.selectedProperty().bindBidirectional(viewModel.displayProperty(channelIndex));

        return checkBox;
    }

    private void repaintCurvePolygon(int channelIndex) {
        if (curvePolygons[channelIndex] == null) {
            curvePolygons[channelIndex] = new Polygon();
        }

        Double[] points = new Double[frequencyResponseGains[channelIndex].length * 2];
        for (int i = 0; i < frequencyResponseGains[channelIndex].length; i++) {
            points[i * 2] = (double) i;
            // x is the column index. y maps the gain through transformGainToY over the height
            // minus 10 pixels, with 30 and -30 as the axis limits, then shifts it down past the
            // 5-pixel top margin.
            points[i * 2 + 1] = transformGainToY(curveHost.getHeight() - 10, 30, -30, frequencyResponseGains[channelIndex][i]) + 5;
        }

        Polygon curvePolygon = curvePolygons[channelIndex];
        curvePolygon.visibleProperty().bind(viewModel.displayProperty(channelIndex));
        curvePolygon.setStrokeWidth(viewModel.getDisplayChannelIndex() == channelIndex ? 2 : 1);
        // The fill is fully transparent because the polygon closes along the bottom edge; only the
        // stroke draws the curve.
        curvePolygon.setFill(Paint.valueOf("#00000000"));
        curvePolygon.setStroke(Paint.valueOf(colors[channelIndex]));
        curvePolygon.getPoints().setAll(Arrays.asList(points));
        // Anchor both ends of the curve to the left and right edges of the host
        curvePolygon.getPoints().add(0, curveHost.getHeight() / 2);
        // Each insert at index 0 pushes the earlier ones back, so the list starts (0, height), (0,
        // height/2) and then the curve. The appends end it with (width, height/2), (width,
        // height), which closes the shape along the bottom.
        curvePolygon.getPoints().add(0, 0D);
        curvePolygon.getPoints().add(0, curveHost.getHeight());
        curvePolygon.getPoints().add(0, 0D);
        curvePolygon.getPoints().add(curvePolygon.getPoints().size(), curveHost.getWidth());
        curvePolygon.getPoints().add(curvePolygon.getPoints().size(), curveHost.getHeight() / 2);
        curvePolygon.getPoints().add(curvePolygon.getPoints().size(), curveHost.getWidth());
        curvePolygon.getPoints().add(curvePolygon.getPoints().size(), curveHost.getHeight());
    }

    /**
     * Shades the passband as a full-height rectangle. With both filters OFF it empties the point
     * list and returns, leaving the band's visibility as it was.
     */
    private void repaintRangePolygon(int channelIndex) {
        if (rangePolygons[channelIndex] == null) {
            rangePolygons[channelIndex] = new Polygon();
        }

        boolean isHighPassClose = viewModel.getHighPassFilterOctType(channelIndex).equals(FilterOrder.OFF);
        boolean isLowPassClose = viewModel.getLowPassFilterOctType(channelIndex).equals(FilterOrder.OFF);
        if (isHighPassClose && isLowPassClose) {
            rangePolygons[channelIndex].getPoints().clear();
            return;
        }

        // An OFF side takes a frequency beyond that end of the axis, 0 for the high-pass and 22000
        // for the low-pass, so the band reaches that edge.
        int highPassFrequency = isHighPassClose ? 0 : viewModel.getHighPassFilterFrequency(channelIndex);
        int lowPassFrequency = isLowPassClose ? 22000 : viewModel.getLowPassFilterFrequency(channelIndex);

        double left = transformFrequencyToX(curveHost.getWidth() - 10, 20000, 20, highPassFrequency) + 5;
        double right = transformFrequencyToX(curveHost.getWidth() - 10, 20000, 20, lowPassFrequency) + 5;

        rangePolygons[channelIndex].setVisible(viewModel.getDisplayChannelIndex() == channelIndex);
        rangePolygons[channelIndex].setStroke(Paint.valueOf("#00000000"));
        // Appends two hex digits to the channel color; Paint.valueOf reads them as alpha when the
        // color is in six-digit form, giving a faint tint.
        rangePolygons[channelIndex].setFill(Paint.valueOf(colors[channelIndex] + "10"));
        // A non-finite x falls back to the host edge, 0 on the left and the full width on the
        // right. The corners run top-left, bottom-left, bottom-right, top-right.
        rangePolygons[channelIndex].getPoints().setAll(Double.isFinite(left) ? left : 0D, 0D,
                Double.isFinite(left) ? left : 0D, curveHost.getHeight(),
                Double.isFinite(right) ? right : curveHost.getWidth(), curveHost.getHeight(),
                Double.isFinite(right) ? right : curveHost.getWidth(), 0D);
    }

    /**
     * Returns all zeros for a bypassed channel or a disabled band; otherwise it returns the band's
     * gain at each column's frequency, using the band's frequency, Q and gain.
     */
    private Double[] computePeakingFilterGain(int maxX, int channelIndex, int filterIndex) {
        boolean filterOn = viewModel.isPeakingFilterEnabled(channelIndex, filterIndex);
        double frequency = viewModel.getPeakingFilterFrequency(channelIndex, filterIndex);
        BigDecimal q = viewModel.getPeakingFilterQ(channelIndex, filterIndex);
        BigDecimal gain = viewModel.getPeakingFilterGain(channelIndex, filterIndex);

        Double[] peakingFilterGain = new Double[maxX];
        Arrays.fill(peakingFilterGain, 0D);

        if (viewModel.isBypassed(channelIndex)) {
            return peakingFilterGain;
        }

        if (filterOn) {
            for (int i = 0; i < peakingFilterGain.length; i++) {
                // The same column-to-frequency mapping as xToFrequency, done inline.
                double frequencyX = transformXToFrequency(curveHost.getWidth() - 10, 20000, 20, i - 5);
                peakingFilterGain[i] = transformFrequencyToGain(frequencyX, frequency, q.doubleValue(), gain.doubleValue());
            }
        }

        return peakingFilterGain;
    }

    /**
     * Returns zeros while the order is OFF. Otherwise the order's code sets the filter order, and
     * the chosen design is evaluated at each column's frequency.
     */
    private Double[] computeHighPassFilterGain(int maxX, int channelIndex) {
        FilterType filterType = viewModel.getHighPassFilterType(channelIndex);
        int cutoffFrequency = viewModel.getHighPassFilterFrequency(channelIndex);
        FilterOrder filterOrder = viewModel.getHighPassFilterOctType(channelIndex);

        Double[] db = new Double[maxX];
        Arrays.fill(db, 0D);

        if (filterOrder.equals(FilterOrder.OFF)) {
            return db;
        }

        int order = filterOrder.getCode();

        Filter filter;
        switch (filterType) {
            case ButterworthHP -> filter = Filter.butter(order, cutoffFrequency, ButterworthFilter.Type.high);
            case BesselHP -> filter = Filter.bessel(order, cutoffFrequency, BesselFilter.Type.high);
            case LinkwitzRileyHP -> filter = Filter.linkwitzRiley(order, cutoffFrequency, LinkwitzRileyFilter.Type.high);
            // Any type outside the three high-pass designs, such as a low-pass type, fails here
            // with IllegalStateException.
            default -> throw new IllegalStateException("Unexpected value: " + filterType);
        }

        return filter.compute(xToFrequency(maxX));
    }

    private Double[] computeLowPassFilterGain(int maxX, int channelIndex) {
        FilterType filterType = viewModel.getLowPassFilterType(channelIndex);
        double cutoffFrequency = viewModel.getLowPassFilterFrequency(channelIndex);
        FilterOrder filterOrder = viewModel.getLowPassFilterOctType(channelIndex);

        Double[] db = new Double[maxX];
        Arrays.fill(db, 0D);

        if (filterOrder.equals(FilterOrder.OFF)) {
            return db;
        }

        int order = filterOrder.getCode();

        Filter filter;
        switch (filterType) {
            case ButterworthLP -> filter = Filter.butter(order, cutoffFrequency, ButterworthFilter.Type.low);
            case BesselLP -> filter = Filter.bessel(order, cutoffFrequency, BesselFilter.Type.low);
            case LinkwitzRileyLP -> filter = Filter.linkwitzRiley(order, cutoffFrequency, LinkwitzRileyFilter.Type.low);
            // Only the three low-pass types are accepted; anything else throws
            // IllegalStateException.
            default -> throw new IllegalStateException("Unexpected value: " + filterType);
        }

        return filter.compute(xToFrequency(maxX));
    }
}
