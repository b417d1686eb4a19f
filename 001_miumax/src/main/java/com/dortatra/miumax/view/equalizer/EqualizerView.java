/*
 * Builds one channel's equalizer panel: 31 peaking-band views are loaded into a row, each is given
 * its channel and band index, and all are kept in a list so a later channel change in the view
 * model reaches each of them. The whole panel is disabled while the channel's preset is OFF. The
 * bypass checkbox mirrors the view model, and the reset button opens a confirmation stage whose
 * answer decides whether the bands are reset.
 */
package com.dortatra.miumax.view.equalizer;

import de.saxsys.mvvmfx.FluentViewLoader;
import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;
import com.dortatra.miumax.view.peaking.PeakingView;
import com.dortatra.miumax.view.peaking.PeakingViewModel;
import com.dortatra.miumax.view.resetnotice.ResetNoticeView;
import com.dortatra.miumax.view.resetnotice.ResetNoticeViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import javax.inject.Inject;

public class EqualizerView implements FxmlView<EqualizerViewModel> {

  @InjectViewModel
  private EqualizerViewModel viewModel;
  @InjectContext
  private Context context;
  @InjectResourceBundle
  private ResourceBundle resourceBundle;

  @Inject
  private FxProducer fxProducer;

  @FXML
  private StackPane host;
  @FXML
  private HBox eqHost;
  @FXML
  private CheckBox bypassedCheckBox;

  /**
   * The position in this list matches the band id given to each peaking view model.
   */
  final List<ViewTuple<PeakingView, PeakingViewModel>> peakingFilterViewTupleList = new ArrayList<>();

  public void initialize() {
    // Disabling the host also disables every band view and the checkbox inside it while the
    // channel is OFF.
    host.disableProperty().bind(viewModel.offProperty());
    ViewTuple<PeakingView, PeakingViewModel> peakingFilterViewTuple;
    for (int i = 0, size = 31; i < size; i ++) {
      peakingFilterViewTuple = FluentViewLoader.fxmlView(PeakingView.class)
              .resourceBundle(resourceBundle)
              .context(context)
              .load();
      peakingFilterViewTupleList.add(peakingFilterViewTuple);
      peakingFilterViewTuple.getViewModel().setChannelId(viewModel.getChannelId());
      peakingFilterViewTuple.getViewModel().setId(i);
      eqHost.getChildren().add(peakingFilterViewTuple.getView());
    }

    // Without this, the band views would keep the channel they were given at load time.
    viewModel.channelIdProperty().addListener((observable, oldValue, newValue) ->
            peakingFilterViewTupleList.forEach(tuple -> tuple.getViewModel().setChannelId(newValue.intValue())));

    // One-way sync from the model to the checkbox, seeded with the current state. User clicks go
    // back to the model through bypass().
    bypassedCheckBox.setSelected(viewModel.getBypass());
    viewModel.bypassProperty().addListener((observable, oldValue, newValue) -> bypassedCheckBox.setSelected(newValue));
  }

  /*****************************************************************************************************
   *
   * View Event
   *
   *****************************************************************************************************/
  @FXML
  public void bypass() { viewModel.setBypass(bypassedCheckBox.isSelected()); }

  /**
   * View Event - Equalizer reset
   */
  @FXML
  public void resetEqualizer(Event event) {
    // Consumed so the click that opens the dialog goes no further up the scene graph.
    event.consume();

    Stage stage = fxProducer.produceResetNoticeStage();
    stage.setResizable(false);
    // Clears any close-request handler set on the stage that fxProducer returned.
    stage.setOnCloseRequest(null);

    ViewTuple<ResetNoticeView, ResetNoticeViewModel> viewTuple = FluentViewLoader.fxmlView(ResetNoticeView.class)
        .resourceBundle(resourceBundle)
        .context(context)
        .load();
    // Only a YES answer resets the bands; any other answer just closes the stage.
    viewTuple.getViewModel().setOnNoticeEvent(type -> {
      switch(type) {
        case YES:
          viewModel.reset();
          break;
        default:
          break;
      }
      stage.close();
    });
    stage.setScene(new Scene(viewTuple.getView()));
    stage.show();
  }

}
