/*
 * Bundles a Resource with a Perfil and, when a ProfileCallback arrives, hands all three to
 * GridRepository.deliverProfile.
 */
package app.subscriber;

import resource.Resource;

import pt.fenbevio.grid.data.model.Perfil;

import app.callbacks.ProfileCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class PerfilUpdateConsumer implements Consumer<ProfileCallback> {
  public final Resource resource;
  
  public final Perfil perfil;
  
  public PerfilUpdateConsumer(Resource resource, Perfil perfil) {
      this.resource = resource;
      this.perfil = perfil;
  }

  @Override
  public final void accept(ProfileCallback callback) {
    // The argument order is resource, perfil, callback, matching the order the constructor takes
    // the first two.
    GridRepository.deliverProfile(this.resource, this.perfil, callback);
  }

  @Override
  public Consumer<ProfileCallback> andThen(Consumer<? super ProfileCallback> other) {
    return Consumers.andThen(this, other);
  }
}
