/*
 * Builds the main window after injection: it replaces the primary stage's close handling with a
 * save prompt, gives the upgrade stage its scene, and creates sixteen channel, equalizer and
 * filter views. Channel views sit side by side in channelHost, while the equalizer and filter
 * views are stacked in eqHost and filterHost with only one of each visible. The view model's
 * displayChannelIndex property picks which pair is shown, so list positions must match the channel
 * ids set in the loop.
 */
package com.dortatra.miumax.view.main;

import de.saxsys.mvvmfx.FluentViewLoader;
import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;
import com.dortatra.miumax.utils.SliderUtils;
import com.dortatra.miumax.view.channel.ChannelView;
import com.dortatra.miumax.view.channel.ChannelViewModel;
import com.dortatra.miumax.view.equalizer.EqualizerView;
import com.dortatra.miumax.view.equalizer.EqualizerViewModel;
import com.dortatra.miumax.view.filter.FilterView;
import com.dortatra.miumax.view.filter.FilterViewModel;
import com.dortatra.miumax.view.savenotice.SaveNoticeView;
import com.dortatra.miumax.view.savenotice.SaveNoticeViewModel;
import com.dortatra.miumax.view.upgrade.UpgradeView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 主布局类
 */
public class MainView implements FxmlView<MainViewModel> {
    private static final Logger log = LoggerFactory.getLogger(MainView.class);

    @InjectContext
    private Context context;

    @InjectResourceBundle
    private ResourceBundle resourceBundle;

    @InjectViewModel
    private MainViewModel viewModel;

    @Inject
    private FxProducer fxProducer;

    @FXML
    private VBox root;

    @FXML
    private HBox channelHost;

    @FXML
    private StackPane eqHost;

    @FXML
    private StackPane filterHost;

    /**
     * Indexed by channel id: the loop adds entry i while setting channel id i, and the display
     * listener relies on that match.
     */
    private final List<ViewTuple<EqualizerView, EqualizerViewModel>> eqViewTupleList = new ArrayList<>();

    private final List<ViewTuple<FilterView, FilterViewModel>> filterViewTupleList = new ArrayList<>();

    public void initialize() {

        // 删除掉原有的窗口关闭事件，使用自定义关闭事件
        fxProducer.producePrimaryStage().setOnCloseRequest(event -> {
            // 判断是否需要保存
            if (viewModel.isNeedSave()) {
                // Consuming the event keeps the primary window open until the user answers the
                // prompt.
                event.consume();  // 不再进行原有默认动作，不直接关闭窗口
                Stage saveNoticeStage = fxProducer.produceSaveNoticeStage();
                saveNoticeStage.setResizable(false);
                // Clears any close handler on the prompt stage, so closing the prompt just
                // dismisses it and leaves the primary window open.
                saveNoticeStage.setOnCloseRequest(null);
                // A fresh prompt view and scene are loaded on each close request that needs
                // saving, sharing this view's resource bundle and context.
                ViewTuple<SaveNoticeView, SaveNoticeViewModel> saveNoticeViewViewModelViewTuple = FluentViewLoader.fxmlView(SaveNoticeView.class).resourceBundle(resourceBundle).context(context).load();
                saveNoticeViewViewModelViewTuple.getViewModel().setOnNoticeEvent(noticeType -> {
                    switch (noticeType) {

                        // 当选YES时，运行保存方法，退出软件
                        case YES:
                            viewModel.saveAndExit();
                            break;

                        // 当选NO时，直接退出软件
                        case NO:
                            Platform.exit();
                            break;

                        // Any answer other than YES or NO does nothing, leaving the application
                        // running.
                        default:
                            break;
                    }
                });
                saveNoticeStage.setScene(new Scene(saveNoticeViewViewModelViewTuple.getView()));
                saveNoticeStage.show();
            } else {
                // Nothing to save, so the whole application exits rather than only hiding the
                // primary window.
                Platform.exit();  // 当用关闭请求时，关闭应用
            }
        });

        // The upgrade stage receives its scene here but is not shown by this method.
        ViewTuple<UpgradeView, ?> upgradeViewViewModelViewTuple = FluentViewLoader.fxmlView(UpgradeView.class).resourceBundle(resourceBundle).context(context).load();
        fxProducer.produceUpgradeStage().setScene(new Scene(upgradeViewViewModelViewTuple.getView()));

        // Sixteen channels, ids 0 to 15; each pass loads one channel, one equalizer and one filter
        // view with the same index.
        for (int i = 0; i < 16; i++) {
            ViewTuple<ChannelView, ChannelViewModel> channelViewViewModelViewTuple = FluentViewLoader.fxmlView(ChannelView.class).resourceBundle(resourceBundle).context(context).load();
            channelViewViewModelViewTuple.getViewModel().setIndex(i);
            channelHost.getChildren().add(channelViewViewModelViewTuple.getView());

            ViewTuple<EqualizerView, EqualizerViewModel> eqViewViewModelViewTuple = FluentViewLoader.fxmlView(EqualizerView.class).resourceBundle(resourceBundle).context(context).load();
            eqViewViewModelViewTuple.getViewModel().setChannelId(i);
            eqViewTupleList.add(eqViewViewModelViewTuple);
            // get(i) returns the tuple just added because the list held exactly i entries before
            // add; equalizer and filter views start hidden so each StackPane shows only the one
            // picked after the loop.
            eqViewTupleList.get(i).getView().setVisible(false);
            eqHost.getChildren().add(eqViewTupleList.get(i).getView());

            ViewTuple<FilterView, FilterViewModel> filterViewViewModelViewTuple = FluentViewLoader.fxmlView(FilterView.class).resourceBundle(resourceBundle).context(context).load();
            filterViewViewModelViewTuple.getViewModel().setChannelId(i);
            filterViewTupleList.add(filterViewViewModelViewTuple);
            filterViewTupleList.get(i).getView().setVisible(false);
            filterHost.getChildren().add(filterViewTupleList.get(i).getView());
        }

        // 加载默认显示内容
        eqViewTupleList.get(0).getView().setVisible(true);
        // Channel 0's filter view, like its equalizer view above, stays visible until
        // displayChannelIndex changes.
        filterViewTupleList.get(0).getView().setVisible(true);

        // 滑块显示风格设置
        SliderUtils.setSliderStyle(root);

        // 监听显示通道值的变化
        viewModel.displayChannelIndexProperty().addListener((observable, oldValue, newValue) -> {
            // Hides the old channel's views and shows the new one's, e.g. moving from 0 to 3 hides
            // equalizer and filter 0 and shows 3; both values index the lists directly, so a value
            // outside 0 to 15 throws IndexOutOfBoundsException.
            eqViewTupleList.get(oldValue.intValue()).getView().setVisible(false);
            eqViewTupleList.get(newValue.intValue()).getView().setVisible(true);
            filterViewTupleList.get(oldValue.intValue()).getView().setVisible(false);
            filterViewTupleList.get(newValue.intValue()).getView().setVisible(true);
        });

        // 点击根布局时使其获取焦点
        root.setOnMousePressed(mouseEvent -> root.requestFocus());
    }
}
