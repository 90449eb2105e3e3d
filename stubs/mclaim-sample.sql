-- Sample rows for the stand-in back-end database (made-up people and vehicles).
INSERT INTO adjuster VALUES (1, 'Adjuster1', '555-0101', '1 Main Street');
INSERT INTO adjuster VALUES (2, 'Adjuster2', '555-0102', '2 Main Street');

INSERT INTO mpolicy VALUES (1, '2026-01-01', '2026-12-31', 'Tom Brown', 'Tom Brown', 'ID1001', '555-1001', 0,
  'Tom Brown', 'DL1001', 'CAR-1001', 'Ford', 'Focus', 'VIN1001', 'ENG1001', 1, 'Airbags', '2022-03-15', 2, 0);
INSERT INTO mpolicy VALUES (2, '2026-02-01', '2027-01-31', 'Ann Lee', 'Ann Lee', 'ID1002', '555-1002', 1,
  'Bob Lee', 'DL1002', 'CAR-1002', 'Toyota', 'Corolla', 'VIN1002', 'ENG1002', 2, 'ABS', '2021-06-01', 1, 1);
INSERT INTO mpolicy VALUES (3, '2026-03-01', '2027-02-28', 'Sam Green', 'Sam Green', 'ID1003', '555-1003', 0,
  'Sam Green', 'DL1003', 'CAR-1003', 'Honda', 'Civic', 'VIN1003', 'ENG1003', 4, 'Airbags, ABS', '2023-09-20', 0, 0);

INSERT INTO item VALUES (1, 1, 'Vehicle damage', 50000);
INSERT INTO item VALUES (2, 1, 'Third party', 100000);
INSERT INTO item VALUES (3, 2, 'Vehicle damage', 40000);
INSERT INTO item VALUES (4, 2, 'Glass', 2000);
INSERT INTO item VALUES (5, 3, 'Vehicle damage', 30000);

INSERT INTO claim VALUES (1, 1, 'Tom Brown', 'ID1001', 0, '1 Oak Road', '555-1001', 0, 0, '2026-11-02', 'Oak Road',
  'Rear-ended at lights', 'Rear bumper', 4, '', 1, 1, 2, 'Customer waits at home');
INSERT INTO claim VALUES (2, 2, 'Bob Lee', 'ID1002', 1, '2 Elm Road', '555-1002', 0, 0, '2026-11-05', 'Elm Road',
  'Hit a post', 'Front door', 4, '', 1, 1, 1, '');
INSERT INTO claim VALUES (3, 3, 'Sam Green', 'ID1003', 0, '3 Pine Road', '555-1003', 420, 1, '2026-10-20', 'Pine Road',
  'Hail', 'Bonnet', 1, '', 1, 2, 0, '');
INSERT INTO claim VALUES (4, 1, 'Tom Brown', 'ID1001', 0, '1 Oak Road', '555-1001', 150, 0, '2026-09-12', 'Car park',
  'Scratched', 'Left wing', 0, '', 1, 3, 0, '');
INSERT INTO claim VALUES (5, 2, 'Ann Lee', 'ID1002', 0, '2 Elm Road', '555-1002', 0, 0, '2026-11-10', 'Bridge',
  'Stone chip', 'Windscreen', 4, '', 2, 1, 1, '');

INSERT INTO loss VALUES (1, 1, NULL, '', '', 0, 0, 0, NULL, NULL, NULL);
INSERT INTO loss VALUES (2, 2, NULL, '', '', 0, 0, 0, NULL, NULL, NULL);
INSERT INTO loss VALUES (3, 3, '2026-10-25', 'Garage', 'Dents', 1, 300, 120, '2026-10-21', '2026-10-23', NULL);
INSERT INTO loss VALUES (4, 4, '2026-09-20', 'Garage', 'Paint', 0, 50, 100, '2026-09-14', '2026-09-15', NULL);
INSERT INTO loss VALUES (5, 5, NULL, '', '', 0, 0, 0, NULL, NULL, NULL);

INSERT INTO repairlist VALUES (1, 3, 'Bonnet', 3, 40, 300, '3  ');
INSERT INTO repairlist VALUES (2, 4, 'Paint', 2, 50, 50, '6  ');

INSERT INTO quotation VALUES (1, 'Ford', 'Focus', 'Rear bumper', 250);
INSERT INTO quotation VALUES (2, 'Toyota', 'Corolla', 'Front door', 400);
INSERT INTO quotation VALUES (3, 'Honda', 'Civic', 'Bonnet', 300);
INSERT INTO quotation VALUES (4, 'Toyota', 'Corolla', 'Windscreen', 180);
INSERT INTO quotation VALUES (5, 'Ford', 'Focus', 'Headlamp', 90);
INSERT INTO quotation VALUES (6, 'Ford', 'Focus', 'Wing paint', 50);
