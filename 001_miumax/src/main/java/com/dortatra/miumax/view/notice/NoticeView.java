/*
 * Shows the view model's notice in a label, which follows every setNotice call through a one-way
 * binding.
 */
package com.dortatra.miumax.view.notice;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class NoticeView implements FxmlView<NoticeViewModel> {

    @InjectViewModel
    private NoticeViewModel viewModel;

    @FXML
    private Label noticeLabel;

    public void initialize() {

        noticeLabel.textProperty().bind(viewModel.noticeProperty());
    }
}
