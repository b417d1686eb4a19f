/*
 * Shows a notice whose label names the current preset and whose three handlers each pass a fixed
 * NoticeType to the view model and then close the stage from FxProducer; what each answer does is
 * decided by the callback the opener set on the view model.
 */
package com.dortatra.miumax.view.savenotice;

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

public class SaveNoticeView implements FxmlView<SaveNoticeViewModel> {
    @InjectViewModel
    private SaveNoticeViewModel viewModel;

    @InjectResourceBundle
    private ResourceBundle resourceBundle;

    @Inject
    private FxProducer fxProducer;

    @FXML
    private Label noticeLabel;

    public void initialize() {
        // Recomputes only when presetId changes; the stored id is zero-based, so id 2 is shown as
        // 3 through the bundle's format pattern.
        noticeLabel.textProperty().bind(Bindings.createStringBinding(
                () -> String.format(resourceBundle.getString("notice.save"), viewModel.presetIdProperty().get() + 1),
                viewModel.presetIdProperty()
        ));
    }

    @FXML
    public void cancel() {
        viewModel.handle(NoticeType.CANCEL);
        fxProducer.produceSaveNoticeStage().close();
    }

    @FXML
    public void no() {
        viewModel.handle(NoticeType.NO);
        fxProducer.produceSaveNoticeStage().close();
    }

    @FXML
    public void yes() {
        viewModel.handle(NoticeType.YES);
        fxProducer.produceSaveNoticeStage().close();
    }

}
