-- The example's database, run into a new in-memory H2 database for each session.
CREATE TABLE weather (Zip VARCHAR(5), RecDate DATE, Temp INT, Precip INT, Warn VARCHAR(80));
INSERT INTO weather VALUES
  ('13346', DATE '2026-12-16', 37, 60, 'Foggy, probable rain'),
  ('13346', DATE '2026-12-17', 35, 20, 'Clearing'),
  ('90210', DATE '2026-12-16', 70, 0, 'None');
