/*
 * Shows the reset confirmation dialog. The label carries the localized notice.reset text, and each
 * of the two buttons passes the user's answer to the view model and then closes the stage.
 */
package com.dortatra.miumax.view.resetnotice;

import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.enums.NoticeType;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import javax.inject.Inject;

/**
 * (View) 重置通知
 */
public class ResetNoticeView implements FxmlView<ResetNoticeViewModel> {

    @InjectViewModel
    private ResetNoticeViewModel viewModel;

    @InjectResourceBundle
    private ResourceBundle resourceBundle;

    @Inject
    private FxProducer fxProducer;

    @FXML
    private Label noticeLabel;

    public void initialize() {
        // The binding is recomputed whenever the preset id changes, but every time it reads the
        // same bundle key.
        noticeLabel.textProperty().bind(Bindings.createStringBinding(() -> resourceBundle.getString("notice.reset"), viewModel.presetIdProperty()));
    }

    // 否
    @FXML
    public void no() {
        // The answer is passed on before the stage is closed, so the callback runs while the
        // dialog is still open.
        viewModel.handle(NoticeType.NO);
        fxProducer.produceSaveNoticeStage().close();
    }

    // 是
    @FXML
    public void yes() {
        viewModel.handle(NoticeType.YES);
        fxProducer.produceSaveNoticeStage().close();
    }
}
