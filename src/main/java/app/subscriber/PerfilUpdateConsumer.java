package app.subscriber;

import resource.Resource;

import pt.fenbevio.grid.data.model.Perfil;

import app.callbacks.ProfileCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class PerfilUpdateConsumer implements f_2 {
  public final Resource resource;
  
  public final Perfil perfil;
  
  public PerfilUpdateConsumer(Resource resource, Perfil perfil) {
      this.resource = resource;
      this.perfil = perfil;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverProfile(this.resource, this.perfil, (ProfileCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
