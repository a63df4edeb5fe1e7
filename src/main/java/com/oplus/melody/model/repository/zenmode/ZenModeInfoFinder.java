/*
 * Maps a fetched list of ZenModeInfoDO to a stage that completes once the chosen entry's resource
 * file exists locally, picking the storage directory by type. It fits a thenCompose step: an empty
 * list makes apply throw the 404 error, which fails that stage.
 */
package com.oplus.melody.model.repository.zenmode;

import app.async.ErrorFactory;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

/**
 * Takes the first sound (type 0) or scene entry and downloads its resource unless it is already present.
 */
public final class ZenModeInfoFinder implements Function<List<ZenModeInfoDO>, CompletionStage<ZenModeInfoDO>> {
    public final int type;
    public final ZenModeRepository repository;

    public ZenModeInfoFinder(ZenModeRepository zenModeRepository, int flag) {
        this.type = flag;
        this.repository = zenModeRepository;
    }

    @Override
    public final CompletionStage<ZenModeInfoDO> apply(List<ZenModeInfoDO> zenModeInfoDOS) {
        // Only 0 selects the sound directory. Any other value, including a negative one, falls to
        // default and uses the zen2 directory.
        switch (type) {
            case 0:
                if (AppContext.isEmpty(zenModeInfoDOS)) {
                    throw ErrorFactory.create(404, "sounds is empty");
                }
                ZenModeInfoDO zenModeInfoDO = zenModeInfoDOS.get(0);
                // If the file already exists, an already completed future is returned and no
                // download starts. Otherwise the stage finishes when repository.download does.
                return !ZenModeRepository.getFile(zenModeInfoDO, "melody-model-sound").exists() ?
                        repository.download(zenModeInfoDO, "melody-model-sound", null) :
                        CompletableFuture.completedFuture(zenModeInfoDO);

            default:
                if (AppContext.isEmpty(zenModeInfoDOS)) {
                    throw ErrorFactory.create(404, "scenes is empty");
                }
                ZenModeInfoDO second = zenModeInfoDOS.get(0);
                return !ZenModeRepository.getFile(second, "melody-model-zen2").exists() ?
                        repository.download(second, "melody-model-zen2", null) :
                        CompletableFuture.completedFuture(second);
        }
    }
}
