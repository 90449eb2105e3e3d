-- Back-end database mclaim. The code reads columns by position: keep this order.
CREATE TABLE adjuster (
  adjuster_id INTEGER NOT NULL PRIMARY KEY,
  name VARCHAR(40),
  tel VARCHAR(20),
  address VARCHAR(100)
);

CREATE TABLE mpolicy (
  policy_id INTEGER NOT NULL PRIMARY KEY,
  start_date DATE,
  end_date DATE,
  holder_name VARCHAR(40) NOT NULL,
  insured_name VARCHAR(40) NOT NULL,
  insured_id VARCHAR(20) NOT NULL,
  insured_tel VARCHAR(20) NOT NULL,
  vehicle_rel SMALLINT,
  driver_name VARCHAR(40) NOT NULL,
  driver_license VARCHAR(20) NOT NULL,
  vehicle_id VARCHAR(20) NOT NULL,
  vehicle_manu VARCHAR(40) NOT NULL,
  vehicle_model VARCHAR(40) NOT NULL,
  vehicle_vin VARCHAR(20) NOT NULL,
  vehicle_engine_id VARCHAR(20) NOT NULL,
  vehicle_color SMALLINT,
  vehicle_safe_equip VARCHAR(60) NOT NULL,
  vehicle_reg_date DATE,
  pay_num SMALLINT,
  violation SMALLINT
);

CREATE TABLE item (
  item_id INTEGER NOT NULL PRIMARY KEY,
  policy_id INTEGER NOT NULL,
  name VARCHAR(40),
  quota DOUBLE
);

CREATE TABLE claim (
  claim_id INTEGER NOT NULL PRIMARY KEY,
  policy_id INTEGER NOT NULL,
  reporter_name VARCHAR(40),
  reporter_id VARCHAR(20),
  reporter_rel SMALLINT,
  reporter_addr VARCHAR(100),
  reporter_tel VARCHAR(20),
  claim_pay DOUBLE,
  claim_paytype SMALLINT,
  acc_time DATE,
  acc_location VARCHAR(60),
  acc_cause VARCHAR(200),
  acc_damage VARCHAR(200),
  acc_respon SMALLINT,
  report_other VARCHAR(200),
  adjuster_id INTEGER NOT NULL,
  status SMALLINT,
  priority SMALLINT,
  comments VARCHAR(200)
);

CREATE TABLE loss (
  loss_id INTEGER NOT NULL PRIMARY KEY,
  claim_id INTEGER NOT NULL,
  est_time DATE,
  est_location VARCHAR(60),
  est_partdeg VARCHAR(200),
  item_changed INTEGER,
  item_cost DOUBLE,
  repair_cost DOUBLE,
  repair_start DATE,
  repair_end DATE,
  signature BLOB
);

CREATE TABLE repairlist (
  repair_id INTEGER NOT NULL PRIMARY KEY,
  loss_id INTEGER NOT NULL,
  repair_name VARCHAR(40),
  repair_time INTEGER,
  repair_cost_t DOUBLE,
  repair_cost_m DOUBLE,
  comment VARCHAR(200)
);

CREATE TABLE quotation (
  quot_id INTEGER NOT NULL PRIMARY KEY,
  vehicle_manu VARCHAR(40),
  vehicle_model VARCHAR(40),
  part_name VARCHAR(40),
  part_price DOUBLE
);
