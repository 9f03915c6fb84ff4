/*
 * Consumer that sets the given date string as the fkDate of each Exercicio it receives, tying
 * exercises to one day.
 */
package app.sync;

import app.functional.Consumer;

import pt.fenbevio.grid.data.model.Exercicio;

final class ExercicioDateSetter implements Consumer<Exercicio> {
        private final String date;

        ExercicioDateSetter(String date) {
            this.date = date;
        }

        @Override
        public void accept(Exercicio o) {
            o.setFkDate(date);
        }
    }
