/*
 * Shares one source configuration between views through a lazily created property that getSource
 * and setSource both go through.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.model.vo.SourceVO;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Singleton;

@Singleton
public class SourceScope implements Scope {
    private ObjectProperty<SourceVO> source;

    public ObjectProperty<SourceVO> sourceProperty() {
        if (source == null) {
            // The default is built on first access. It has auto mode and mix mode off and coax/opt
            // status OPT, and of the four named slots only the first, HI_LEVEL, is enabled.
            final SourceVO vo = new SourceVO();
            vo.setAutoMode(false);
            vo.setMixMode(false);
            vo.setCoaxOptStatus(SourceType.OPT);
            vo.setName1(SourceType.HI_LEVEL);
            vo.setEnabled1(true);
            vo.setName2(SourceType.LOW_LEVEL);
            vo.setEnabled2(false);
            vo.setName3(SourceType.BT);
            vo.setEnabled3(false);
            vo.setName4(SourceType.OPT);
            vo.setEnabled4(false);
            source = new SimpleObjectProperty<>(vo);
        }
        return source;
    }

    public SourceVO getSource() {
        return sourceProperty().get();
    }
    public void setSource(SourceVO source) {
        sourceProperty().set(source);
    }
}
